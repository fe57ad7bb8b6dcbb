/*
 * Maps a value case number to its declaration-order ordinal. For example, case 3 gives 2, and case
 * 0 is placed last as 8.
 */
package unnamed;

/**
 * Ordinals of the preference value cases, in declaration order: boolean, float, integer, long,
 * string, string set, double, bytes, then "not set".
 */
public final class EnumOrdinals {

    /** Case numbers 1 to 8 give 0 to 7; 0 (not set) gives 8. */
    public static int ordinal(int valueCase) {
        return valueCase == 0 ? 8 : valueCase - 1;
    }
}
