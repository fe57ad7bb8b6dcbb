package unnamed;

/** Thrown when the user asked to cancel a quick-share job while it runs. */
public final class CancelledException extends Exception {
}
