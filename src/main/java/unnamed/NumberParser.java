/*
 * Wraps Integer.valueOf and Long.valueOf and turns NumberFormatException into null; a null text
 * also gives null.
 */
package unnamed;

/** Number parsing that gives null instead of throwing. */
public final class NumberParser {
    /** The decimal int in text, or null when text is not one. */
    public static Integer parseInt(String text) {
        try {
            // An optional sign is allowed but spaces are not: "+12" gives 12, while " 12" and
            // "2147483648" give null.
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The decimal long in text, or null when text is not one. */
    public static Long parseLong(String text) {
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
