/*
 * Resumption frame for BridgeCall.collect. invokeSuspend stores the delivered result, sets the
 * sign bit of state and re-enters collect with this same object.
 */
package unnamed;

public final class ResumeContinuation extends Continuation {
   public Object result;
   public int state;
   public BridgeCall completion;
   public ResultContext nextFrame;
   public CallFrame callerFrame;
   public final BridgeCall invoker;

   public ResumeContinuation(BridgeCall invoker, Continuation continuation) {
      super(continuation);
      this.invoker = invoker;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.state |= Integer.MIN_VALUE;
      return this.invoker.collect(null, this);
   }
}
