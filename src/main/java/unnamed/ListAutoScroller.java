package unnamed;

import android.widget.ListView;

/** Scrolls a list by itself while a drag rests near its edge, one step per animation frame. */
public final class ListAutoScroller {
    public ForwardingListView targetView;
    public ListView targetList;
    public final ScrollRamp scroller = new ScrollRamp();
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    /** Whether the list can still scroll the way the ramp goes. */
    public boolean canScroll() {
        return targetList.canScrollList(scroller.velocity < 0 ? -1 : 1);
    }
}
