/*
 * Bounds are half-open, so oldSize and newSize are plain differences. Example: oldStart 3 and
 * oldEnd 7 give oldSize 4.
 */
package unnamed;

/** A part of the old and new row lists still to be diffed: [oldStart, oldEnd) and [newStart, newEnd). */
public final class DiffRange {
    public int oldStart;
    public int oldEnd;
    public int newStart;
    public int newEnd;

    public int oldSize() {
        return oldEnd - oldStart;
    }

    public int newSize() {
        return newEnd - newStart;
    }
}
