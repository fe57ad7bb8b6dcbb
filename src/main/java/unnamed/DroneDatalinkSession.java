package unnamed;

/**
 * The datalink session of a drone, whose packets are relayed by its remote controller.
 */
public abstract class DroneDatalinkSession extends CameraLink {
    public DroneDatalinkSession(NextFunction log, int port) {
        super(log, port, false, true);
    }
}
