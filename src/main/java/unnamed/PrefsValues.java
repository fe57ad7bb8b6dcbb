/*
 * Two static helpers used when reading preferences back. isAllowed filters entries either by an
 * allow-list or by value type. decode restores values that were stored as prefixed strings.
 */
package unnamed;

import java.util.Set;

/** Filtering and decoding of the values read from a preferences file. */
public final class PrefsValues {
    /**
     * The text after this prefix is the encoded list; the other constant plays the same role for
     * doubles.
     */
    private static final String LIST_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";
    private static final String DOUBLE_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu";

    /**
     * With an allow-list, only its keys pass. Without one, only values of the types Dart stores
     * (Boolean, Long, String, Double) pass.
     */
    public static boolean isAllowed(String key, Object value, Set<String> allowList) {
        if (allowList == null) {
            return value instanceof Boolean || value instanceof Long || value instanceof String
                    || value instanceof Double;
        }
        // With an allow-list, the value's type is not checked at all.
        return allowList.contains(key);
    }

    /**
     * Turns a stored string back into what Dart wrote: a platform-encoded list becomes a List, a
     * prefixed double a Double. A JSON-encoded list stays text for Dart to decode.
     */
    public static Object decode(Object value, Encoder encoder) {
        if (value instanceof String) {
            String text = (String) value;
            if (text.startsWith(LIST_PREFIX)) {
                // The list prefix followed by '!' marks a JSON-encoded list, which is returned
                // whole, prefix included.
                if (text.startsWith(LIST_PREFIX + "!")) {
                    return text;
                }
                // Otherwise the text after the prefix goes to the encoder's list decoding.
                return encoder.decodeList(text.substring(LIST_PREFIX.length()));
            }
            if (text.startsWith(DOUBLE_PREFIX)) {
                // A remainder that is not a number makes Double.valueOf throw
                // NumberFormatException.
                return Double.valueOf(text.substring(DOUBLE_PREFIX.length()));
            }
        }
        // Non-strings and strings without either prefix pass through unchanged.
        return value;
    }
}
