/*
 * Performs a binary search over an ascending array; a miss is encoded so that ~result gives the
 * insertion point.
 */
package unnamed;

/** Binary search over sorted int arrays. */
public final class ArrayBinarySearch {
    /** Index of value in the first size hashes, or the bitwise inverse of its insertion point. */
    public static int search(int size, int value, int[] hashes) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift halves lo + hi correctly even when the sum overflows int.
            int mid = (lo + hi) >>> 1;
            int midVal = hashes[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // Example: hashes {2, 5, 9}, size 3, value 7. Mid 1 (5 < 7) sets lo to 2, then mid 2 (9 >
        // 7) sets hi to 1, so the result is ~2 = -3. Size 0 returns -1.
        return ~lo;
    }
}
