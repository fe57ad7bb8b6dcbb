/*
 * An IOException subtype, so it passes through I/O throws clauses with its cause kept.
 */
package unnamed;

import java.io.IOException;

/**
 * A stored file that cannot be read back.
 */
public final class ParseException extends IOException {
    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
