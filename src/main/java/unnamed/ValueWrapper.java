/*
 * The constructor accepts a wrapped value but stores nothing.
 */
package unnamed;

/** Holds a wrapped value. */
public class ValueWrapper {
    public ValueWrapper(WrappedValue wrapped) {
    }
}
