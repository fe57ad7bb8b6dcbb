/*
 * Abstract base for suspending lambdas: only completion is passed up to Continuation, and binding
 * an argument needs create to be overridden.
 */
package unnamed;

/** A suspending lambda of arity arguments, run as a coroutine that completes completion. */
public abstract class SuspendingLambda extends Continuation {
    /**
     * arity is accepted but not stored.
     */
    public SuspendingLambda(int arity, Continuation completion) {
        super(completion);
    }

    /** A fresh copy of this lambda bound to value, completing completion. */
    public Continuation create(Continuation completion, Object value) {
        // The base version always throws, so a subclass started with an argument must supply its
        // own create.
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }
}
