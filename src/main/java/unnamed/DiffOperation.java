/*
 * Immutable. Example: x 2, y 5 and size 3 pair old rows 2, 3 and 4 with new rows 5, 6 and 7.
 */
package unnamed;

/** A run of size matching rows: old rows from x and new rows from y. */
public final class DiffOperation {
    public final int x;
    public final int y;
    public final int size;

    public DiffOperation(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
