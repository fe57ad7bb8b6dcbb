/*
 * Two getters: the view-model store and the saved-state registry.
 */
package unnamed;

/** A host that keeps view models and saved state for its fragments. */
public interface FragmentHost {
    ModelStore getViewModelStore();

    StateRegistry getSavedStateRegistry();
}
