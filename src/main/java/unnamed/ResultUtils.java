/*
 * Wraps a result value and decides at construction whether it is a failure. The exception is taken
 * out of a FailureWrapper. Any other value, null included, counts as a success.
 */
package unnamed;

/**
 * A Kotlin-style result: value is the result, or a FailureWrapper holding the exception.
 */
public final class ResultUtils {
    public final Object value;
    public final boolean isFailure;
    public final Throwable exception;

    public ResultUtils(Object value) {
        this.value = value;
        // isFailure is derived from exception, so the two always agree.
        this.exception = exceptionOrNull(value);
        this.isFailure = exception != null;
    }

    /** The exception of a failed result value, else null. */
    public static Throwable exceptionOrNull(Object value) {
        return value instanceof FailureWrapper ? ((FailureWrapper) value).exception : null;
    }
}
