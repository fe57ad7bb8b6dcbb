/*
 * Immutable pair of the supplier of the first element and the step function that yields each
 * following one.
 */
package unnamed;

/** A sequence whose first element comes from supplier and each later one from next. */
public final class SequenceSpec {
    public final Supplier supplier;
    public final NextFunction next;

    public SequenceSpec(Supplier supplier, NextFunction next) {
        this.supplier = supplier;
        this.next = next;
    }
}
