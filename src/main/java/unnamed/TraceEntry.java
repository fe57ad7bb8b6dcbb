/*
 * Records one end of a move: position and removal are fixed, while currentPosition is not final
 * and can be moved.
 */
package unnamed;

/** A move half-seen while the diff result is dispatched, waiting for its other end. */
public final class TraceEntry {
    public final int position;
    public int currentPosition;
    public final boolean removal;

    public TraceEntry(int position, int currentPosition, boolean removal) {
        this.position = position;
        this.currentPosition = currentPosition;
        this.removal = removal;
    }
}
