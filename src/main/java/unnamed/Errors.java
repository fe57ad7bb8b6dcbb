/*
 * A static helper whose fail always throws an IllegalStateException with no message.
 */
package unnamed;

/** Throwing helpers. */
public final class Errors {
    /** Throws IllegalStateException: a state the caller does not support was reached. */
    public static void fail() {
        throw new IllegalStateException();
    }
}
