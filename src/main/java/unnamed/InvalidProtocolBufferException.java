package unnamed;

import java.io.IOException;

/**
 * Invalid protocol buffer data.
 */
public class InvalidProtocolBufferException extends IOException {
    /** A tag whose wire type is none of the known ones. */
    public static InvalidProtocolBufferException invalidWireType() {
        return new InvalidProtocolBufferException();
    }
}
