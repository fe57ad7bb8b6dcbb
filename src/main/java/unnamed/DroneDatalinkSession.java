/*
 * Passes false and true as CameraSession's last two constructor arguments. onFirstPackets runs a
 * kind-2 TypedDispatcher over the packets before CameraSession's own handling.
 */
package unnamed;

import java.util.List;

/**
 * The datalink session of a drone, whose packets are relayed by its remote controller: it answers
 * under its own session id and sequence channel, and the first packets are logged as they come.
 */
public final class DroneDatalinkSession extends CameraSession {
    public DroneDatalinkSession(NextFunction log, int port) {
        super(log, port, false, true);
    }

    @Override
    public void onFirstPackets(List packets) {
        new TypedDispatcher(2, this).invoke(packets);
        super.onFirstPackets(packets);
    }
}
