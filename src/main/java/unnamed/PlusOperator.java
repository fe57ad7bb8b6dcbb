/*
 * A two-argument function object used as the fold step. It ignores the context folded so far and
 * yields the element.
 */
package unnamed;

/** The fold step of context addition: adds element to the context folded so far. */
public final class PlusOperator implements Function2 {
    /**
     * kind is accepted but not stored, so every instance behaves alike.
     */
    public PlusOperator(int kind) {
    }

    @Override
    public Object invoke(Object context, Object element) {
        // No combined contexts are kept here: the element replaces what was folded so far.
        return element;
    }
}
