package unnamed;

public final class NonNullChecker extends SuspendContinuation {
    public NonNullChecker(ResumeCallback callback, ExecutionContext context) {
        super(callback, context);
    }

    @Override
    public final Object check(Object object) {
        // Returns the object unchanged once StringUtils.requireValue has accepted it.
        StringUtils.requireValue(object);
        return object;
    }
}
