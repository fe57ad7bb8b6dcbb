/*
 * Forwards a load failure to the callback and then shuts the loading executor down.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Passes a load result on to the callback, then shuts the loading executor down.
 */
public final class ShutdownCallback {
    public final Equality callback;
    public final ThreadPoolExecutor executor;

    public ShutdownCallback(Equality callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    public void onFailed(Throwable error) {
        try {
            callback.onFailed(error);
        } finally {
            executor.shutdown();
        }
    }
}
