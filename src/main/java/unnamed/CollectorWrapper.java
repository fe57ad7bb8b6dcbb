/*
 * Forwards every emitted value, with its continuation, to the wrapped FlowCollector and returns
 * whatever that collector's emit returns.
 */
package unnamed;

/** Passes each value on to collector. */
public final class CollectorWrapper implements FlowCollector {
    public final FlowCollector collector;

    public CollectorWrapper(FlowCollector collector, int kind) {
        this.collector = collector;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return collector.emit(value, continuation);
    }
}
