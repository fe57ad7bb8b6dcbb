/*
 * Mutable flag recording whether the owner has started.
 */
package unnamed;

/** Whether a saved-state owner is started. */
public final class StartedState {
    public boolean started;
}
