/*
 * The callback for one message's binary answer.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Receives the binary answer to one message; null means no handler answered.
 */
public interface ChannelReply {
    void reply(ByteBuffer reply);
}
