/*
 * setHandler binds a ChannelHandler to a channel name, sendMessage sends a ByteBuffer with a
 * ChannelReply for the answer, and convert turns QueueOptions into a HandlerQueue.
 */
package unnamed;

import java.nio.ByteBuffer;

/** A messenger to Dart: sends messages and sets handlers for channels. */
public interface ContentReceiver {
    void deliver(String channel, ChannelHandler handler, HandlerQueue queue);

    void setHandler(String channel, ChannelHandler handler);

    void sendMessage(String channel, ByteBuffer message, ChannelReply reply);

    HandlerQueue convert(QueueOptions options);
}
