package unnamed;

/** A segment of a waiters queue. */
public final class QueueSegment {
}
