/*
 * Small static helpers: concat appends each argument through StringBuilder.append(Object), and
 * startsWith defers to String.startsWith.
 */
package unnamed;

/**
 * String building helpers.
 */
public final class Strings {
    private Strings() {}

    /**
     * The parts' string forms joined with nothing between; null parts print as "null".
     */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        // append(Object) goes through String.valueOf, so a null part adds the letters "null".
        for (Object part : parts) sb.append(part);
        return sb.toString();
    }

    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }
}
