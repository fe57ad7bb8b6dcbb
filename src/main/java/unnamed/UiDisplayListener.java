/*
 * Two-callback listener for when frames start and stop being shown.
 */
package unnamed;

/** Told when the engine starts and stops showing frames. */
public interface UiDisplayListener {
    void onStart();

    void onRemoved();
}
