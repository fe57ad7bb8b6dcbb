/*
 * Wraps a ThrowableHandler so that it runs at most once, however many times invoke is called and
 * from however many threads.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class InvokeOnceHandler extends CancelHandlerNode
{
    // The field name is resolved reflectively by the updater.
    public static final AtomicIntegerFieldUpdater invokedUpdater = AtomicIntegerFieldUpdater.newUpdater(InvokeOnceHandler.class, "_invoked$volatile");
    private volatile int _invoked$volatile;
    public final ThrowableHandler delegate;
    
    public InvokeOnceHandler(final ThrowableHandler delegate) {
        super();
        this.delegate = delegate;
    }
    
    @Override
    public final void invoke(final Throwable t) {
        // Exactly one caller moves the flag from 0 to 1 and reaches the delegate; every later call
        // sees 1 and returns without doing anything.
        if (InvokeOnceHandler.invokedUpdater.compareAndSet(this, 0, 1)) {
            this.delegate.onError(t);
        }
    }
}
