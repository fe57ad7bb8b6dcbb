/*
 * Thin static wrappers over Kotlin's StringsKt that fix the Kotlin default arguments, so Java
 * callers pass only the values that vary.
 */
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Static string helpers, delegating to the Kotlin standard library.
 */
public final class StringSplitter {
    private StringSplitter() {}

    /**
     * True when the text is empty or holds only whitespace.
     */
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /**
     * Splits at every delimiter; empty parts are kept.
     */
    public static List<String> split(CharSequence text, char[] delimiters) {
        // ignoreCase false and limit 0 mean exact-match delimiters and no cap on the number of
        // parts; for example "a,,b" split on ',' gives "a", "" and "b".
        return StringsKt.split(text, delimiters, false, 0);
    }

    /**
     * The text without leading and trailing whitespace.
     */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** The index of the first c in text, or -1; defaults is Kotlin's default-argument mask. */
    public static int indexOf(CharSequence text, char c, int defaults) {
        // Searches from index 0 and matches case exactly.
        return StringsKt.indexOf(text, c, 0, false);
    }

    /**
     * The first n characters (all of them when there are fewer).
     */
    public static String take(String text, int n) {
        // Kotlin's take throws IllegalArgumentException for a negative n.
        return StringsKt.take(text, n);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /**
     * The path before its last '.', or missing when it has none.
     */
    public static String withoutExtension(String path, String missing) {
        // Uses the last '.' anywhere in the path, so "dir/a.tar.gz" gives "dir/a.tar" and
        // "v1.2/readme" gives "v1".
        return StringsKt.substringBeforeLast(path, '.', missing);
    }

    /**
     * The text without suffix at its end, or the text itself when it does not end with it.
     */
    public static String removeSuffix(String text, String suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    /** The text after the first delimiter, or the whole text when it has none. */
    public static String substringAfter(String text, String delimiter) {
        // Passing text as the missing value makes an input without the delimiter come back
        // unchanged; "k=a=b" with "=" gives "a=b".
        return StringsKt.substringAfter(text, delimiter, text);
    }

    /** The index of the last c in text, or -1; defaults is Kotlin's default-argument mask. */
    public static int lastIndexOf(String text, char c, int defaults) {
        // Plain String.lastIndexOf, so the search runs from the end and matches case exactly.
        return text.lastIndexOf(c);
    }

    /**
     * True when both are null or equal, ignoring case when asked.
     */
    public static boolean stringEquals(String a, String b, boolean ignoreCase) {
        return StringsKt.equals(a, b, ignoreCase);
    }
}
