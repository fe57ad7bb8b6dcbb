/*
 * Cold stream contract with one method; each collect call runs the stream again for its collector.
 */
package unnamed;

/** A cold stream of values (the Flow role): collect suspends until every value reached the sink. */
public interface ValueStream {
    Object collect(ValueSink collector, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation);
}
