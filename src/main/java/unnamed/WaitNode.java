/*
 * Node of a linked stack of waiting threads; both fields are volatile so other threads see updates
 * without locking.
 */
package unnamed;

/** A thread waiting for a future, linked to the next waiter. */
public final class WaitNode {
    public volatile WaitNode next;
    public volatile Thread thread;
}
