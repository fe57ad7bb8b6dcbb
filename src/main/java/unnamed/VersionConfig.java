/*
 * Packs major, minor and patch into one BigInteger, built lazily on the first read of version.
 */
package unnamed;

import java.math.BigInteger;

/** A window-extension version; version is its comparable value. */
public final class VersionConfig {
    /** The oldest supported sidecar version, 0.1.0. */
    public static final VersionConfig minimum = new VersionConfig(0, 1, 0);
    public final SynchronizedLazy version;

    public VersionConfig(int major, int minor, int patch) {
        // Each part takes 32 bits, giving major·2^64 + minor·2^32 + patch for parts below 2^32;
        // 0.1.0 gives 4294967296.
        version = new SynchronizedLazy(() -> BigInteger.valueOf(major).shiftLeft(32).or(BigInteger.valueOf(minor))
                .shiftLeft(32).or(BigInteger.valueOf(patch)));
    }
}
