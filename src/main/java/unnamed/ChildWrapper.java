/*
 * Passes a WrappedValue straight to ValueWrapper and adds no behaviour of its own.
 */
package unnamed;

public final class ChildWrapper extends ValueWrapper {
    public ChildWrapper(WrappedValue wrapped) {
        super(wrapped);
    }
}
