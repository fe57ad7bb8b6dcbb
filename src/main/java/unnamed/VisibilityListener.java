/*
 * One-method callback receiving a visibility code.
 */
package unnamed;

/** Told about visibility changes. */
public interface VisibilityListener {
    void onVisibility(int visibility);
}
