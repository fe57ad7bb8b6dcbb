/*
 * One-method test that tree searches such as ViewTrees.anyMatch apply to each view.
 */
package unnamed;

import android.view.View;

/** A test on a view, for searches over a view tree. */
public interface ViewPredicate {
    boolean matchesViewClass(View view);
}
