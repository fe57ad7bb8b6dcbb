/*
 * Measures the child views of a RecyclerLayoutManager along one axis. Orientation 0 uses
 * horizontal edges, left and right padding and width; any other value uses the vertical ones.
 * Child edges include both the decoration insets stored in RecyclerLayoutParams and the view's
 * margins.
 */
package unnamed;

import android.view.View;

public final class OrientationHelper {
    public final int orientation;
    public final RecyclerLayoutManager layoutManager;

    public OrientationHelper(RecyclerLayoutManager layoutManager, int orientation) {
        this.orientation = orientation;
        this.layoutManager = layoutManager;
    }

    public final int getDecoratedEnd(View view) {
        switch (this.orientation) {
            case 0:
                RecyclerLayoutParams layoutParams = (RecyclerLayoutParams) view.getLayoutParams();
                // The end edge moves outward: right 100, right inset 4 and right margin 8 give
                // 112.
                return view.getRight() + ((RecyclerLayoutParams) view.getLayoutParams()).decorInsets.right + layoutParams.rightMargin;
            default:
                RecyclerLayoutParams layoutParamsV = (RecyclerLayoutParams) view.getLayoutParams();
                return view.getBottom() + ((RecyclerLayoutParams) view.getLayoutParams()).decorInsets.bottom + layoutParamsV.bottomMargin;
        }
    }

    public final int getDecoratedStart(View view) {
        switch (this.orientation) {
            case 0:
                RecyclerLayoutParams layoutParams = (RecyclerLayoutParams) view.getLayoutParams();
                // The start edge also moves outward, by the inset and the margin: left 20, inset 4
                // and margin 8 give 8.
                return view.getLeft() - ((RecyclerLayoutParams) view.getLayoutParams()).decorInsets.left - layoutParams.leftMargin;
            default:
                RecyclerLayoutParams layoutParamsV = (RecyclerLayoutParams) view.getLayoutParams();
                return view.getTop() - ((RecyclerLayoutParams) view.getLayoutParams()).decorInsets.top - layoutParamsV.topMargin;
        }
    }

    public final int getTotalSpace() {
        switch (this.orientation) {
            case 0:
                // This is the layout manager's size minus its trailing padding, so width 1080 with
                // right padding 16 gives 1064.
                return this.layoutManager.width - this.layoutManager.getPaddingRight();
            default:
                return this.layoutManager.height - this.layoutManager.getPaddingBottom();
        }
    }

    public final int getEndPadding() {
        switch (this.orientation) {
            case 0:
                // Returns the leading padding of the layout manager, which is the left padding
                // horizontally and the top padding vertically.
                return this.layoutManager.getPaddingLeft();
            default:
                return this.layoutManager.getPaddingTop();
        }
    }
}
