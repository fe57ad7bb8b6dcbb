/*
 * Recursive depth-first search that stops at the first match.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** Searches over a view tree. */
public final class ViewTrees {
    private ViewTrees() {}

    /** True when root or a view under it matches predicate. */
    public static boolean anyMatch(View root, ViewPredicate predicate) {
        // root is tested before its children, so a matching group returns without visiting them.
        if (predicate.matchesViewClass(root)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Recursion depth equals tree depth, and a false answer means every view was tested.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (anyMatch(group.getChildAt(i), predicate)) {
                    return true;
                }
            }
        }
        return false;
    }
}
