/*
 * Continuation that stores the value it is resumed with and sets the sign bit of flags. It then
 * re-enters target.execute with a null first argument and itself, so the operation can read result
 * and flags as it continues.
 */
package unnamed;

public final class ChainedContinuation extends Continuation {
    public boolean resumed;
    public final SuspendingOperation target;
    public Object result;
    public int flags;
    public PendingState owner;

    public ChainedContinuation(SuspendingOperation operation, Continuation continuation) {
        super(continuation);
        this.target = operation;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.target.execute(null, this);
    }
}
