/*
 * Defines the operations a schema provides for one message type: merging, freezing, sizing,
 * equality and initialization checks, plus writing to a CodedWriter and reading from a ProtoReader
 * with an extension registry.
 */
package unnamed;

import java.io.IOException;

public interface MessageSchema {
    void mergeInto(Object message, Object other);
    void makeImmutable(Object message);
    int getSerializedSize(MessageLite message);
    int getTagSize(MessageLite message);
    MessageLite getDefaultInstance();
    boolean isInitialized(Object message);
    void writeTo(Object message, CodedWriter writer) throws IOException;
    boolean equalsFields(MessageLite message1, MessageLite message2);
    void readFrom(Object target, ProtoReader reader, ExtensionRegistry extensionRegistryLite) throws IOException;
}
