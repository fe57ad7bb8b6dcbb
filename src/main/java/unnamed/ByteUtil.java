/*
 * Helpers for byte arrays: copying a range and joining the bytes as text.
 */
package unnamed;

import java.util.Arrays;

/** Byte-array helpers. */
public final class ByteUtil {
    public static byte[] copyOfRange(byte[] bytes, int from, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }

    /**
     * Each byte turned to text by transform, joined with separator. defaultsMask marks the
     * arguments left at their default; it changes nothing here.
     */
    public static String joinToString(int defaultsMask, NextFunction transform, String separator, byte[] bytes) {
        // For example, bytes {1, 2} with separator ":" give transform(1) + ":" + transform(2); an
        // empty array gives "".
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                text.append(separator);
            }
            text.append(transform.invoke(bytes[i]));
        }
        return text.toString();
    }
}
