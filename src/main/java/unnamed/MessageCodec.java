package unnamed;

import java.nio.ByteBuffer;

/**
 * Messages and values are encoded to and decoded from ByteBuffers. Errors are encoded either with
 * or without a details value.
 */
public interface MessageCodec {

    ByteBuffer encodeMessage(z5 message);
    ByteBuffer encodeValue(Object value);
    ByteBuffer encodeError(String error, String message);
    ByteBuffer encodeErrorWithDetails(String error, String message, Object details);
    z5 decodeMessage(ByteBuffer buffer);
    Object decodeValue(ByteBuffer buffer);
}
