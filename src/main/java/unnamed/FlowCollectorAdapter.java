/*
 * Turns each emitted value into a send on the wrapped channel sender. If send suspends, the
 * suspension marker is passed back so the caller suspends too; any other result is replaced by
 * EmptyResult.INSTANCE.
 */
package unnamed;

public final class FlowCollectorAdapter implements FlowCollector {
    public final ChannelSender delegate;

    public FlowCollectorAdapter(ProducerScope producerScope) {
        this.delegate = producerScope;
    }

    @Override
    public final Object emit(Object receiver, Continuation continuation) {
        Object emitCall = this.delegate.send(continuation, receiver);
        if (emitCall == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return emitCall;
        }
        return EmptyResult.INSTANCE;
    }
}
