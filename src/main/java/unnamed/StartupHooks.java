/*
 * One-time startup hook whose init does no work.
 */
package unnamed;

/** Work done once when the startup initializer loads (none is left). */
public final class StartupHooks {
    public static void init() {
    }
}
