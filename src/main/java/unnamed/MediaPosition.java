/*
 * An immutable value holding a position, an end and a path, with equality, hashing and text form
 * over all three fields.
 */
package unnamed;

public final class MediaPosition {
    public final int position;
    public final int end;

    public final String path;

    /**
     * The arguments come in the order position, path, end, which differs from the field order.
     */
    public MediaPosition(int position, String path, int end) {
        this.position = position;
        this.end = end;
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MediaPosition) {
                MediaPosition m = (MediaPosition) obj;
                // path must be non-null here and in hashCode, or the call throws.
                return position == m.position && end == m.end && path.equals(m.path);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes (position*31 + end)*31 + path hash. For example, position 1 and end 2 give
        // (31+2)*31 = 1023, plus the path's hash.
        return path.hashCode() + ((Integer.hashCode(end) + (Integer.hashCode(position) * 31)) * 31);
    }

    @Override
    public String toString() {
        return "Media(pos=" + position + ", end=" + end + ", path=" + path + ")";
    }
}
