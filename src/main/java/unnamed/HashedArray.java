package unnamed;

/** An array set: keys with their hashes, sorted by hash. */
public final class HashedArray {
    public int size;
    public int[] hashes = new int[0];
    public Object[] keys = new Object[0];
}
