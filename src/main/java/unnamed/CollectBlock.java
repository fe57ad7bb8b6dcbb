/*
 * Runs a channel flow's collection inside a producer scope: invoke hands the scope and the
 * continuation to the flow's collectTo.
 */
package unnamed;

/** The block that a channel flow runs to send its values to the collector. */
public final class CollectBlock implements Function2 {
    public final ChannelFlow flow;

    public CollectBlock(FlowCollector collector, ChannelFlow flow, Continuation continuation, int label) {
        this.flow = flow;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return flow.collectTo((ProducerScope) scope, (Continuation) continuation);
    }
}
