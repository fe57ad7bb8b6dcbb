/*
 * A suspending method returns COROUTINE_SUSPENDED instead of a result to signal that it has paused
 * and will resume later.
 */
package unnamed;

/** Markers returned by suspending functions. */
public enum CoroutineSingletons {
    COROUTINE_SUSPENDED
}
