/*
 * Declares the atomic steps a future's waiter list and result need: plain sets of a node's link
 * and thread, and compare-and-set of state, value and head, with the mechanism left to subclasses.
 */
package unnamed;

/** Atomic updates of a future's state, waiters and value. */
public abstract class AtomicUpdater {
    public abstract void setNext(WaitNode node, WaitNode next);

    public abstract void setThread(WaitNode node, Thread thread);

    public abstract boolean casState(StateHolder holder, State expect);

    public abstract boolean casValue(StateHolder holder, Object expect, Object update);

    public abstract boolean casHead(StateHolder holder, WaitNode expect, WaitNode update);
}
