/*
 * A plain holder with no logic; its users set and read the counters and both arrays directly.
 */
package unnamed;

/** A hash map's storage: keys in elements, values in array, size slots in use. */
public final class ElementList {
    public int size;
    public int modCount;
    public Object[] elements;
    public Object[] array;
}
