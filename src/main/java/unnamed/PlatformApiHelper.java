/*
 * Static wrappers around platform calls: a typed Bundle read, two AccessibilityNodeInfo queries
 * and a ShortcutInfo.Builder setting.
 */
package unnamed;

import android.content.pm.ShortcutInfo;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class PlatformApiHelper
{
    public static Object readParcelable(final String s, final Bundle bundle) {
        // This typed getParcelable overload requires API 33. It returns null when the key is
        // absent or the stored value is not a ResultPayload.
        return bundle.getParcelable(s, ResultPayload.class);
    }
    
    public static String getUniqueId(final AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getUniqueId();
    }
    
    public static boolean isTextSelectable(final AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isTextSelectable();
    }
    
    public static void excludeFromSurfaces(final ShortcutInfo.Builder builder) {
        builder.setExcludedFromSurfaces(0);
    }
}
