/*
 * run returns at once, so running the task has no effect.
 */
package unnamed;

/** A posted callback with nothing left to do. */
public final class DeferredTask implements Runnable {
    @Override
    public void run() {
    }
}
