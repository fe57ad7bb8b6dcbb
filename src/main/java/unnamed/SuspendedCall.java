/*
 * Abstract queue waiter that is both Resumable and a Waiter, keeping the context it was suspended
 * with.
 */
package unnamed;

/** A cancellable continuation waiting in a queue. */
public abstract class SuspendedCall implements Resumable, Waiter {
    public ContextElement context;
}
