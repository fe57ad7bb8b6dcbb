/*
 * A single public float, read and written directly with no synchronisation.
 */
package unnamed;

/** A mutable float, for a value shared between calls. */
public final class FloatHolder {
    public float value;
}
