/*
 * Threads are numbered from a shared counter, and newThread is synchronized so two concurrent
 * callers never get the same number.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

/** Names its threads flutter-worker-0, -1, ... in creation order. */
public final class CountingThreadFactory implements ThreadFactory {
    public int count;

    @Override
    public synchronized Thread newThread(Runnable runnable) {
        return new Thread(runnable, "flutter-worker-" + count++);
    }
}
