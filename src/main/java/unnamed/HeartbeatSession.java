package unnamed;

import android.os.Handler;

/** A camera session whose socket gets a heartbeat every second until the session is closed. */
public final class HeartbeatSession {
    public final SocketClient socket;
    public final Handler handler;
    public volatile boolean closed;

    public HeartbeatSession(SocketClient socket, Handler handler) {
        this.socket = socket;
        this.handler = handler;
    }
}
