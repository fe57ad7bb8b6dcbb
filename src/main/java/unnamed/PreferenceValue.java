/*
 * Holds one preference value as a tagged union: valueCase records which type is set, and value
 * holds that value boxed. The static setters all write through set, so the tag and the value
 * change together, and a later setter replaces both. The getters cast value to their type without
 * looking at valueCase, so callers read getValueCase first and pick the matching getter.
 */
package unnamed;

/**
 * One stored preference value; valueCase is the field set: 1 boolean, 2 float, 3 integer, 4 long,
 * 5 string, 6 string set, 7 double, 8 bytes, 0 none.
 */
public final class PreferenceValue {
    public int valueCase;
    public Object value;

    /**
     * Starts a builder around a fresh value whose valueCase is 0 and whose value is null.
     */
    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new PreferenceValue());
    }

    /**
     * The single write path, so the tag and the value can never be set apart.
     */
    private static void set(PreferenceValue target, int valueCase, Object value) {
        target.valueCase = valueCase;
        target.value = value;
    }

    public static void setBoolean(PreferenceValue target, boolean value) {
        set(target, 1, value);
    }

    public static void setFloat(PreferenceValue target, float value) {
        set(target, 2, value);
    }

    public static void setInteger(PreferenceValue target, int value) {
        set(target, 3, value);
    }

    public static void setLong(PreferenceValue target, long value) {
        set(target, 4, value);
    }

    public static void setString(PreferenceValue target, String value) {
        set(target, 5, value);
    }

    public static void setStringSet(PreferenceValue target, StringSetProto value) {
        set(target, 6, value);
    }

    public static void setDouble(PreferenceValue target, double value) {
        set(target, 7, value);
    }

    public static void setBytes(PreferenceValue target, ByteStringLite value) {
        set(target, 8, value);
    }

    public int getValueCase() {
        return valueCase;
    }

    /**
     * A getter that does not match valueCase throws ClassCastException. The primitive getters also
     * unbox, so calling one on a value never set (null) throws NullPointerException.
     */
    public boolean getBoolean() {
        return (Boolean) value;
    }

    public float getFloat() {
        return (Float) value;
    }

    public int getInteger() {
        return (Integer) value;
    }

    public long getLong() {
        return (Long) value;
    }

    public String getString() {
        return (String) value;
    }

    public StringSetProto getStringSet() {
        return (StringSetProto) value;
    }

    public double getDouble() {
        return (Double) value;
    }

    public ByteStringLite getBytes() {
        return (ByteStringLite) value;
    }
}
