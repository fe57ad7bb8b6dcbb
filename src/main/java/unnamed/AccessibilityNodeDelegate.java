/*
 * Fills an AccessibilityNodeInfo from a SemanticsNode according to the role fixed at construction.
 * Roles 0 and 1 take the spinner branch and return at once. Any other role takes the progress bar
 * branch, and when the node carries a value it parses the min, max and current strings into a
 * float range. If the current value cannot be parsed, a zeroed range is set instead.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * role 0 and 1 both report a spinner that opens a popup. Every other value reports a progress
 * bar.
 */
public final class AccessibilityNodeDelegate extends MediaImportCodec {
    /**
     * Fixed per instance; picks the branch onNodeInfo takes on every call.
     */
    public final int role;

    public AccessibilityNodeDelegate(int i) {
        super(22);
        this.role = i;
    }

    @Override
    public final void onNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo, SemanticsNode semanticsNode) {
        int i;
        float f;
        float f2;

        switch (this.role) {
            case 0:
                accessibilityNodeInfo.setClassName("android.widget.Spinner");
                accessibilityNodeInfo.setCanOpenPopup(true);
                return;

            case 1:
                accessibilityNodeInfo.setClassName("android.widget.Spinner");
                accessibilityNodeInfo.setCanOpenPopup(true);
                return;

            default:
                accessibilityNodeInfo.setClassName("android.widget.ProgressBar");
                // With no current value, no range info is set, and the node stays a plain progress
                // bar.
                if (semanticsNode.value == null) {
                    return;
                }

                // A missing or unparseable minimum becomes negative infinity, and a missing or
                // unparseable maximum becomes positive infinity, so min "0" with no max gives the
                // range [0, +inf].
                String key = semanticsNode.minValue;
                if (key != null) {
                    try {
                        f = Float.parseFloat(key);
                    } catch (NumberFormatException e) {
                        f = Float.NEGATIVE_INFINITY;
                    }
                } else {
                    f = Float.NEGATIVE_INFINITY;
                }

                String key2 = semanticsNode.maxValue;
                if (key2 != null) {
                    try {
                        f2 = Float.parseFloat(key2);
                    } catch (NumberFormatException e2) {
                        f2 = Float.POSITIVE_INFINITY;
                    }
                } else {
                    f2 = Float.POSITIVE_INFINITY;
                }

                try {
                    // Type 1 is RangeInfo.RANGE_TYPE_FLOAT; min "0", max "100" and value "42"
                    // report 42 within [0, 100], while a value such as "abc" throws here and drops
                    // to the fallback.
                    accessibilityNodeInfo.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(1, f, f2, Float.parseFloat(semanticsNode.value)));
                } catch (NumberFormatException e3) {
                    // The fallback range type is 3 from SDK 36 on and 1 below it, with zero bounds
                    // and a zero current value in both cases.
                    if (Build.VERSION.SDK_INT >= 36) {
                        i = 3;
                    } else {
                        i = 1;
                    }
                    accessibilityNodeInfo.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(i, 0.0f, 0.0f, 0.0f));
                }
        }
    }
}
