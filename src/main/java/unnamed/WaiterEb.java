package unnamed;

/** A waiter stored in a cell of a queue segment. */
public interface WaiterEb {
    void invokeOnCancel(QueueSegment segment, int index);
}
