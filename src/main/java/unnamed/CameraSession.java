package unnamed;

/**
 * The datalink session of a handheld camera.
 */
public abstract class CameraSession extends CameraLink {
    public CameraSession(NextFunction log, int port, boolean tcpHandshake) {
        super(log, port, tcpHandshake, false);
    }
}
