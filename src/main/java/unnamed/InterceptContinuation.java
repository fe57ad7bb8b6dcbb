package unnamed;

public final class InterceptContinuation extends Continuation {

    public ResultContext context;
    public Object result;
    public int flags;
    public final Interceptor owner;

    public InterceptContinuation(Interceptor owner, Continuation next) {
        super(next);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit in flags. intercept then receives null and this continuation, which
        // holds the result.
        this.flags |= Integer.MIN_VALUE;
        return this.owner.intercept(null, this);
    }
}
