/*
 * An immutable holder of one Throwable; toString prints it as, for example,
 * Failure(java.io.IOException).
 */
package unnamed;

import java.io.Serializable;

/**
 * A failed outcome held in place of a value.
 */
public final class FailureWrapper implements Serializable {
    public final Throwable exception;

    public FailureWrapper(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "Failure(" + exception + ')';
    }
}
