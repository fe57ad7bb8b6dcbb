/*
 * Base for flows that fill a producer scope through collectTo, holding the context, capacity and
 * overflow policy that a subclass uses. intercept runs collection in a scoped coroutine that is
 * started undispatched, and toString names only the settings that differ from the defaults.
 */
package unnamed;

import java.util.ArrayList;

 public abstract class ChannelFlow implements Interceptor {
   public final ExecutionContext context;
   public final int capacity;
   public final BufferOverflow onBufferOverflow;

   public ChannelFlow(ExecutionContext context, int capacity, BufferOverflow onBufferOverflow) {
     this.context = context;
     this.capacity = capacity;
     this.onBufferOverflow = onBufferOverflow;
   }

   public abstract Object collectTo(ProducerScope scope, Continuation consumer);

   @Override
   public Object intercept(FlowCollector collector, Continuation continuation) {
     CollectBlock block = new CollectBlock(collector, this, null, 0);
     ScopedCoroutine coroutine = new ScopedCoroutine(continuation.getContext(), continuation);
     // Starting undispatched runs the block in the caller's thread until it first suspends. The
     // suspension marker is passed up unchanged; any completed value is replaced by
     // EmptyResult.INSTANCE.
     Object result = Undispatched.startUndispatchedOrReturn(coroutine, coroutine, block);
     return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : EmptyResult.INSTANCE;
   }

   @Override
   public String toString() {
     String simpleName = this.getClass().getSimpleName();
     ArrayList props = new ArrayList<>(4);
     EmptyContext emptyContext = EmptyContext.INSTANCE;

     // Only settings that differ from the defaults are listed.
     ExecutionContext context = this.context;

     if (context != emptyContext) {
       props.add("context=" + context);
     }

     int capacity = this.capacity;
     // -3 counts as the default capacity. For example, capacity 64 with the default context and
     // policy prints as SimpleName[capacity=64].
     if (capacity != -3) {
       props.add("capacity=" + capacity);
     }

     BufferOverflow onBufferOverflow = this.onBufferOverflow;
     if (onBufferOverflow != BufferOverflow.SUSPEND) {
       props.add("onBufferOverflow=" + onBufferOverflow);
     }

     return simpleName + '[' + CollectionUtils.joinToString(props, ", ", null, null, null, 62) + ']';
   }
 }
