/*
 * Returns the list stored at offset in message; an immutable one is replaced by a mutable copy
 * with capacity double its size, or 10 when empty, written back first.
 */
package unnamed;

public final class UnsafeLists {
    public static ByteStringNode getMutableList(long offset, Object message) {
        ByteStringNode list = (ByteStringNode) Unsafe.accessor.getObject(offset, message);
        if (((MutableProtoList) list).mutable) {
            return list;
        }
        MutableProtoList mutableProtoList = (MutableProtoList) list;
        int size = mutableProtoList.size;
        ByteStringNode copy = mutableProtoList.copyWithCapacity(size == 0 ? 10 : size * 2);
        Unsafe.putObject(message, offset, copy);
        return copy;
    }
}
