package unnamed;

/**
 * Builders of integer ranges.
 */
public final class IntRanges {

    /** The integers from start up to but not including end; empty when end <= start. */
    public static IntSpan until(int start, int end) {
        return new IntSpan(start, end - 1);
    }
}
