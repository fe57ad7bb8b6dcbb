/*
 * Unchecked exception carrying an error code, a message and arbitrary details from the channel's
 * other side.
 */
package unnamed;

/**
 * An error envelope answered by the other side of a method channel.
 */
public final class RemoteError extends RuntimeException {
    public final String code;
    public final Object details;

    public RemoteError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
