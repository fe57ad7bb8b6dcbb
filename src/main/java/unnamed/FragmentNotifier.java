/*
 * A static-only holder whose notifyFragment takes no arguments and does nothing.
 */
package unnamed;

/** Passes host events on to fragments. */
public final class FragmentNotifier {
    private FragmentNotifier() {}

    public static void notifyFragment() {
    }
}
