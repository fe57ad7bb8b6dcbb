// Stand-in for RecyclerView's StaggeredGridLayoutManager: only the members the files call.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    /** Checks the spans for gaps after a layout; true when it asked for a new layout. */
    public boolean checkForGaps() {
        // Fixed false here; the library's manager really checks for gaps.
        return false;
    }
}
