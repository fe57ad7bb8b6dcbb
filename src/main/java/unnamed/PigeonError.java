/*
 * A RuntimeException carrying a channel code, message and details. wrap turns any throwable into
 * the three-item list a reply carries.
 */
package unnamed;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * An error a generated channel API answers with: code, message and details.
 */
public final class PigeonError extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public PigeonError(String code, String message, Object details) {
        // message is kept in its own field as well as passed to super, so the reply sends exactly
        // the text given.
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }

    /**
     * The reply a channel API sends for a failure: [code, message, details] for a PigeonError,
     * else [simple class name, toString, cause and stack trace].
     */
    public static List wrap(Throwable th) {
        if (th instanceof PigeonError) {
            PigeonError error = (PigeonError) th;
            return Arrays.asList(error.code, error.message, error.details);
        }
        // For new IllegalStateException("x"), this gives "IllegalStateException",
        // "java.lang.IllegalStateException: x" and a text starting "Cause: null".
        return Arrays.asList(th.getClass().getSimpleName(), th.toString(),
                "Cause: " + th.getCause() + ", Stacktrace: " + Log.getStackTraceString(th));
    }
}
