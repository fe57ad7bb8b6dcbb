/*
 * A single public field that any holder can read and write.
 */
package unnamed;

/** A mutable reference, for a value set inside a block and read after it. */
public final class ObjectRef {
    public Object value;
}
