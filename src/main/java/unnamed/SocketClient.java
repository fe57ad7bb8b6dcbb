/*
 * Sends raw byte packets over a camera connection.
 */
package unnamed;

/** A connection to the camera that packets are sent on. */
public interface SocketClient {
    void send(byte[] packet);
}
