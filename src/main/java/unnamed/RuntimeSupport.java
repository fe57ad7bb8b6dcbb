/*
 * Regex helper that wraps the first match from a given offset in a holder, or yields null.
 */
package unnamed;

import java.util.regex.Matcher;

/**
 * Regex helpers.
 */
public final class RuntimeSupport {
    private RuntimeSupport() {}

    /** The first match at or after from, or null when there is none. */
    public static RegexMatchHolder findMatch(Matcher matcher, int from, String input) {
        // Matcher.find(int) resets the matcher first; a from outside the input throws
        // IndexOutOfBoundsException.
        return matcher.find(from) ? new RegexMatchHolder(matcher, input) : null;
    }
}
