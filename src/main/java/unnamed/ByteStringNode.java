package unnamed;

import java.util.List;

/**
 * A list held by a protocol buffer message.
 */
public interface ByteStringNode extends List {
}
