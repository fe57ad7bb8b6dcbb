/*
 * Wraps a SuspendedCall so it can wait on an OwnedLock. Cancellation, resume and context requests
 * pass straight to the delegate. Only tryResume adds work: it clears the lock's owner slot once
 * the delegate returns a token.
 */
package unnamed;

/**
 * Forwards every call to {@link #delegate}; when {@link #tryResume} obtains a token,
 * the owner slot of {@link #owner} is cleared.
 */
public final class DelegatingCallback implements Resumable, Waiter {

    public final OwnedLock owner;
    public final SuspendedCall delegate;

    public DelegatingCallback(OwnedLock owner, SuspendedCall delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void invokeOnCancel(QueueSegment segment, int index) {
        delegate.invokeOnCancel(segment, index);
    }

    @Override
    public void resume(Object obj) {
        delegate.resume(obj);
    }

    @Override
    public void completeResume(Object obj) {
        delegate.completeResume(obj);
    }

    @Override
    public ResumeToken tryResume(Object obj, CancelHandler onCancel) {
        EmptyResult value = (EmptyResult) obj;
        // The delegate receives a LockCallback bound to this lock and this wrapper; the onCancel
        // argument is not passed on.
        LockCallback callback = new LockCallback(owner, this, 1);
        ResumeToken token = delegate.tryResume(value, callback);
        // A null token leaves the owner slot untouched and is returned as is.
        if (token != null) {
            OwnedLock.OWNER.set(owner, null);
        }
        return token;
    }

    @Override
    public ContextElement getContext() {
        return delegate.context;
    }
}
