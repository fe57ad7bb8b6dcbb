/*
 * A runtime exception with a fixed message, so callers need not declare it.
 */
package unnamed;

/** Thrown when a URL is to be opened while no activity is attached. */
public final class NoActivityException extends RuntimeException {
    public NoActivityException() {
        super("Launching a URL requires a foreground activity.");
    }
}
