package unnamed;

import java.io.IOException;

/**
 * Invalid protocol buffer data.
 */
public class ExceptionMessages extends IOException {
    /** A tag whose wire type is none of the known ones. */
    public static ExceptionMessages invalidWireType() {
        return new ExceptionMessages();
    }
}
