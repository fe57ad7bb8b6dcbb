/*
 * Stateless UTF-8 text conversion for message buffers.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Converts text to and from UTF-8 message buffers.
 */
public final class Utf8Codec {

    public static ByteBuffer encode(String text) {
        // The buffer wraps the encoded array with position 0 and limit at its length; "é" becomes
        // two bytes.
        return ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Reads from the buffer's position to its limit. */
    public static String decode(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        // get moves the position to the limit, so the buffer is consumed and a second decode reads
        // no bytes.
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
