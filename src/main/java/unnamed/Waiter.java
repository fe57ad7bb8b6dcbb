/*
 * Lets a queue waiter register cleanup for its segment cell when cancelled.
 */
package unnamed;

/** A waiter stored in a cell of a queue segment. */
public interface Waiter {
    void invokeOnCancel(QueueSegment segment, int index);
}
