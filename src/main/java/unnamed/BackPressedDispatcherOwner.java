/*
 * Lets code reach a host's back-press dispatcher without knowing the host's class.
 */
package unnamed;

/** A host with a back-press dispatcher. */
public interface BackPressedDispatcherOwner {
    StartedState getOnBackPressedDispatcher();
}
