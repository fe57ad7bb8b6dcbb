package unnamed;

public final class ResumeContinuation2 extends SuspendContinuation {

    public ResultContext context;
    public Object result;
    public int flags;
    public final FlowOwner owner;

    public ResumeContinuation2(FlowOwner owner, SuspendContinuation next) {
        super(next);
        this.owner = owner;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        // Sets the sign bit in flags. continueWith then receives null and this continuation, which
        // holds the result.
        this.flags |= Integer.MIN_VALUE;
        return this.owner.continueWith(null, this);
    }
}
