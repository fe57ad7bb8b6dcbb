/*
 * A listener with a single change callback.
 */
package unnamed;

/** Told when the grid's selection changes. */
public interface ChangeListener {
    void onChanged();
}
