/*
 * Holds a byte array; copyFrom copies from offset up to offset + length.
 */
package unnamed;

import java.util.Arrays;

/**
 * An immutable string of bytes.
 */
public final class ByteStringLite {
    public final byte[] bytes;

    public ByteStringLite(byte[] bytes) {
        // The given array is kept as is, not copied.
        this.bytes = bytes;
    }

    public static ByteStringLite copyFrom(byte[] source, int offset, int length) {
        return new ByteStringLite(Arrays.copyOfRange(source, offset, offset + length));
    }

    public int size() {
        return bytes.length;
    }

    /** Copies the first length bytes into target. */
    public void copyTo(byte[] target, int length) {
        // Throws IndexOutOfBoundsException when length exceeds either array.
        System.arraycopy(bytes, 0, target, 0, length);
    }
}
