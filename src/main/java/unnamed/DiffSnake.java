/*
 * The start and end points are (x, y) positions in the old and new lists.
 */
package unnamed;

/** A path found by the diff's middle-snake search; reverse when found by the backward pass. */
public final class DiffSnake {
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public boolean reverse;

    /** How many rows on the path match (its diagonal part). */
    public int diagonalSize() {
        // Example: start (2, 3) and end (6, 5) move 4 and 2 steps, so 2 rows match and the
        // remaining step is a removal.
        return Math.min(endX - startX, endY - startY);
    }
}
