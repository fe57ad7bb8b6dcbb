/*
 * A non-instantiable holder for one static helper that fails with IllegalStateException.
 */
package unnamed;

/**
 * State assertions.
 */
public final class Assertions {
    private Assertions() {}

    /**
     * Always throws an IllegalStateException with the message.
     */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
