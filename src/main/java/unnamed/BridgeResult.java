/*
 * Answers one method call in exactly one of three ways: success, error or not implemented. invoke
 * maps a Kotlin-style result to these: a failure becomes an error, and a success becomes
 * success(null).
 */
package unnamed;

/**
 * The answer to one method call: a result, an error, or that the method is not implemented.
 */
public interface BridgeResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();

    /**
     * Answers a Kotlin-style result: a failure as an error (a PigeonError keeps its code, message
     * and details), a success as a null result, since these callbacks carry no value.
     */
    default void invoke(ResultUtils result) {
        if (!result.isFailure) {
            success(null);
        } else if (result.exception instanceof PigeonError) {
            PigeonError error = (PigeonError) result.exception;
            error(error.code, error.message, error.details);
        } else {
            // Any other failure uses the exception's simple class name as the code and its
            // toString as the message; for example, an IOException("x") gives the code
            // "IOException" and the message "java.io.IOException: x".
            error(result.exception.getClass().getSimpleName(), result.exception.toString(), null);
        }
    }
}
