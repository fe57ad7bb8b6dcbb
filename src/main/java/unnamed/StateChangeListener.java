/*
 * Callback that receives a new state as an integer code.
 */
package unnamed;

/** Told about state changes. */
public interface StateChangeListener {
    void onStateChanged(int state);
}
