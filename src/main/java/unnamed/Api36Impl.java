package unnamed;

import android.app.ActivityOptions;

/** Custom Tabs launch options available from API 36. */
public final class Api36Impl {
    /**
     * Would let the page behind a partial tab take touches. The API 35 platform this app builds
     * against has no such option, so nothing is set.
     */
    public static void setBackgroundInteraction(ActivityOptions options, boolean enabled) {
    }
}
