/*
 * Mirrors ContentReceiver's deliver, sendMessage and convert as onContent, onBuffer and onConvert,
 * with the same arguments and results.
 */
package unnamed;

import java.nio.ByteBuffer;

/** The messenger that a ContentReceiver passes its calls to. */
public interface ContentCallback {
    void onContent(String channel, ChannelHandler handler, HandlerQueue queue);

    void onBuffer(String channel, ByteBuffer message, ChannelReply reply);

    HandlerQueue onConvert(QueueOptions options);
}
