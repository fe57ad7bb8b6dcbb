/*
 * Converts bridge method calls, plain values and error envelopes into ByteBuffers, and decodes
 * calls and values back out of them.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface MessageCodec {

    ByteBuffer encodeMethodCall(BridgeCall call);
    ByteBuffer encodeValue(Object value);
    ByteBuffer encodeError(String error, String message);
    ByteBuffer encodeErrorEnvelope(String error, String message, Object details);
    BridgeCall decodeMethodCall(ByteBuffer buffer);
    Object decodeValue(ByteBuffer buffer);
}
