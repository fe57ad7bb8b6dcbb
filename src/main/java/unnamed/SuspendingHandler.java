/*
 * Single-method callback whose handle takes the continuation wrapper and returns an Object.
 */
package unnamed;

/** A suspending handler that resumes through continuation. */
public interface SuspendingHandler {
    Object handle(ContinuationWrapper continuation);
}
