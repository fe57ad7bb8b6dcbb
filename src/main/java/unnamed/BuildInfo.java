/*
 * Reads the platform's API level once, when the class loads.
 */
package unnamed;

import android.os.Build;

/** The platform's API level. */
public final class BuildInfo {
    public static final int sdkLevel = Build.VERSION.SDK_INT;
}
