/*
 * Volatile fields of a future: listener state, result value and the head of its waiter list.
 */
package unnamed;

/** A future's listeners state, value and waiters. */
public final class StateHolder {
    public volatile State state;
    public volatile Object value;
    public volatile WaitNode head;
}
