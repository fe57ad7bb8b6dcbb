/*
 * Applies one ActivityOptions setting that exists only from API 34, so it must run only on such
 * systems.
 */
package unnamed;

import android.app.ActivityOptions;

/** Custom Tabs launch options available from API 34. */
public final class Api34Impl {
    /** The browser is not told which app opened the tab. */
    public static void configure(ActivityOptions options) {
        options.setShareIdentityEnabled(false);
    }
}
