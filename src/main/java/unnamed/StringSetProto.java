package unnamed;

import java.util.Set;

/**
 * A stored set of strings.
 */
public final class StringSetProto {
    public final MutableProtoList strings = new MutableProtoList(new Object[10], 0);

    public static BaseWrapper newBuilder() {
        return new BaseWrapper(new StringSetProto());
    }

    public static void addAllStrings(StringSetProto target, Set values) {
        target.strings.addAll(values);
    }

    public ByteStringNode getStringsList() {
        return strings;
    }
}
