/*
 * Acts as the identity element of ExecutionContext. Folding returns the initial value untouched,
 * and adding another context returns that context unchanged.
 */
package unnamed;

/** The context with no elements. */
public final class EmptyContext implements ExecutionContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public Object fold(Object initial, Function2 operation) {
        return initial;
    }

    @Override
    public ExecutionContext plus(ExecutionContext context) {
        return context;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
