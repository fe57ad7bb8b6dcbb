/*
 * Runs a block directly on the calling thread instead of dispatching it.
 */
package unnamed;

/** Starting coroutines in the current thread. */
public final class Undispatched {
    private Undispatched() {}

    /** Runs block with receiver at once, with coroutine as its continuation, and returns its result. */
    public static Object startUndispatchedOrReturn(Continuation coroutine, Object receiver, Function2 block) {
        // No dispatch or suspension handling here: whatever block returns, a suspension marker
        // included, goes straight back to the caller.
        return block.invoke(receiver, coroutine);
    }
}
