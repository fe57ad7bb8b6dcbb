/*
 * Keeps strings in one list that addAllStrings fills in the set's iteration order; getStringsList
 * returns that same list object, not a copy, so later adds show through.
 */
package unnamed;

import java.util.Set;

/**
 * A stored set of strings.
 */
public final class StringSetProto {
    public final MutableProtoList strings = new MutableProtoList(new Object[10], 0);

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new StringSetProto());
    }

    public static void addAllStrings(StringSetProto target, Set values) {
        target.strings.addAll(values);
    }

    public ByteStringNode getStringsList() {
        return strings;
    }
}
