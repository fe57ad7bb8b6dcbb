package unnamed;

import java.nio.ByteBuffer;

/**
 * Carries binary messages between the app and Dart, by channel name.
 */
public interface BinaryMessenger {

    /** Sends message on channel; callback, if any, receives Dart's reply (null when unanswered). */
    void send(String channel, ByteBuffer message, ChannelReply callback);

    /** Registers the handler of channel's incoming messages; null removes it. */
    void setMessageHandler(String channel, ChannelHandler handler);
}
