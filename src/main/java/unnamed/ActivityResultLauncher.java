/*
 * Abstract base for launchers, holding no fields of its own.
 */
package unnamed;

/** Base of activity result launchers. */
public abstract class ActivityResultLauncher {
    public ActivityResultLauncher(int kind) {}
}
