/*
 * Wraps segment creation as a two-argument function object, shared through the single
 * CREATE_SEGMENT instance.
 */
package unnamed;

import java.util.Objects;

public final class CreateSegmentFunction extends ReflectedFunctionBase implements Function2 {
    public static final CreateSegmentFunction CREATE_SEGMENT = new CreateSegmentFunction(2, ChannelSupport.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);

    public CreateSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object segmentId, Object previous) {
        // The id arrives boxed, so any Number is converted to long.
        long id = ((Number) segmentId).longValue();
        SegmentNode prev = (SegmentNode) previous;
        // The new node takes the given id, links to the previous node and reuses its channel. A
        // null previous node, or a null channel on it, throws NullPointerException.
        return new SegmentNode(id, prev, Objects.requireNonNull(prev.channel), 0);
    }
}
