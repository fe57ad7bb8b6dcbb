/*
 * The base for resumable computations, which form a chain through completion. Subclasses supply
 * invokeSuspend, and the context is found by walking that chain until some continuation has its
 * own.
 */
package unnamed;

/** A suspended computation that resumes with a result (the coroutine continuation). */
public abstract class Continuation {
    public final Continuation completion;

    /** The context given at construction; null takes the completion's. */
    public ExecutionContext ownContext;

    public Continuation(Continuation completion) {
        this.completion = completion;
    }

    public Continuation(Continuation completion, ExecutionContext context) {
        this(completion);
        this.ownContext = context;
    }

    /** Runs the computation on from its last suspension point with result. */
    public abstract Object invokeSuspend(Object result);

    /** The context of the coroutine, which is that of the continuation it completes. */
    public ExecutionContext getContext() {
        // Recurses up the completion chain, so the last continuation in it needs a non-null
        // ownContext, or the walk ends in a NullPointerException.
        return ownContext != null ? ownContext : completion.getContext();
    }
}
