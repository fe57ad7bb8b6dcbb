/*
 * caseIndex is indexed by ordinal and yields the branch number listed above; for example the
 * seventh entry is 3, the double branch.
 */
package unnamed;

/**
 * Maps a value-case ordinal to the branch that reads it: 1 boolean, 2 float, 3 double, 4 integer,
 * 5 long, 6 string, 7 string set, 8 bytes, 9 not set.
 */
public final class ValueCaseMap {
    public static final int[] caseIndex = {1, 2, 4, 5, 6, 7, 3, 8, 9};
}
