/*
 * Continuation that stores its resume value, sets the sign bit of state, and calls target.handle
 * with itself, so the handler can continue from result and state; owner and flags are left
 * untouched here.
 */
package unnamed;

public final class ContinuationWrapper extends Continuation {
    public int state;
    public final SuspendingHandler target;
    public Object result;
    public int flags;
    public SuspendingHandler owner;

    public ContinuationWrapper(SuspendingHandler handler, Continuation continuation) {
        super(continuation);
        this.target = handler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.target.handle(this);
    }
}
