/*
 * A single public, mutable flag that is true while in multi-window mode.
 */
package unnamed;

/** A change of the activity's multi-window mode. */
public final class MultiWindowModeInfo {
    public boolean isInMultiWindowMode;
}
