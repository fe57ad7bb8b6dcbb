package unnamed;

/** A startup component could not be created. */
public final class InitException extends RuntimeException {
    public InitException(Throwable cause) {
        super(cause);
    }
}
