/*
 * Helpers that always throw, with the exception type chosen by the kind of failure.
 */
package unnamed;

/** Failure helpers. */
public final class Check {
    /** For paths that can never run. */
    public static void unreachable() {
        // Throws IllegalStateException, as failUnexpected and illegalState also do.
        throw new IllegalStateException("unreachable");
    }

    /** For a value that was not expected. */
    public static void failUnexpected() {
        throw new IllegalStateException("unexpected");
    }

    /**
     * Throws an IllegalStateException carrying the given message.
     */
    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    /** A failed requirement: always throws an IllegalArgumentException with the message. */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
