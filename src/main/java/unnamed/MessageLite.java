/*
 * computeSerializedSize takes the schema to measure with; writeTo may fail with IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * A protocol buffer message that can write itself in the wire format.
 */
public interface MessageLite {
    int computeSerializedSize(Object schema);

    void writeTo(WireOutput output) throws IOException;
}
