/*
 * Continuation with an explicit execution context whose suspend step passes its resumed result
 * through unchanged.
 */
package unnamed;

/** A coroutine that runs in the scope of its caller and completes its caller's continuation. */
public final class ScopedCoroutine extends Continuation {
    public final ExecutionContext context;

    public ScopedCoroutine(ExecutionContext context, Continuation caller) {
        super(caller);
        this.context = context;
    }

    @Override
    public Object invokeSuspend(Object result) {
        // No work happens here; the value this continuation resumes with is returned exactly as
        // given.
        return result;
    }

    @Override
    public ExecutionContext getContext() {
        return context;
    }
}
