/*
 * The handler for raw binary messages on one channel.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Handles the binary messages arriving on one channel and answers each through reply.
 */
public interface ChannelHandler {
    void onMessage(ByteBuffer message, ChannelReply reply);
}
