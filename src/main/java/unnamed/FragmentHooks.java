/*
 * A static-only holder whose onStateNotSaved does nothing.
 */
package unnamed;

/** Calls into fragments. */
public final class FragmentHooks {
    private FragmentHooks() {}

    public static void onStateNotSaved() {
    }
}
