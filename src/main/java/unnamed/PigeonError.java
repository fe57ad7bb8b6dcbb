package unnamed;

/**
 * An error a generated channel API answers with: code, message and details.
 */
public final class PigeonError extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public PigeonError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
