package unnamed;

public final class NonNullChecker extends Continuation {
    public NonNullChecker(Continuation callback, ExecutionContext context) {
        super(callback, context);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Returns the object unchanged once StringUtils.throwOnFailure has accepted it.
        StringUtils.throwOnFailure(object);
        return object;
    }
}
