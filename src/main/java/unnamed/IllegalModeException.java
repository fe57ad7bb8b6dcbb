package unnamed;

/**
 * Thrown when a switch meets a case none of its branches handles.
 */
public final class IllegalModeException extends RuntimeException {
}
