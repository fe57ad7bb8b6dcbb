/*
 * Base for popup menu presenters that show a menu through a list adapter. It measures item widths
 * to size the popup and routes list clicks back to the menu, while subclasses handle anchor,
 * gravity, offsets, icons and dismissal. The MenuPresenter hooks initialize, expandItem and
 * collapseItem do nothing, and the last two report that nothing was handled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class MenuItemAdapterPresenter implements ShowablePopup, MenuPresenter, AdapterView.OnItemClickListener {

    public Rect bounds;

    // Returns the widest measured item width, capped at maxAllowedWidth
    public static int measureMaxItemWidth(ListAdapter listAdapter, Context context, int maxAllowedWidth) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = listAdapter.getCount();
        FrameLayout frameLayout = null;
        View view = null;
        int maxWidth = 0;
        int itemType = 0;
        for (int position = 0; position < count; position++) {
            int itemViewType = listAdapter.getItemViewType(position);
            // A view is recycled only between positions of the same view type; when the type
            // changes, the old view is dropped so getView builds a new one.
            if (itemViewType != itemType) {
                view = null;
                itemType = itemViewType;
            }
            // One FrameLayout is made on first use and serves as the parent for every getView
            // call, so an empty adapter creates none.
            if (frameLayout == null) {
                frameLayout = new FrameLayout(context);
            }
            view = listAdapter.getView(position, view, frameLayout);
            view.measure(widthSpec, heightSpec);
            int measuredWidth = view.getMeasuredWidth();
            // Stops early once any item reaches the cap. With a cap of 300 and widths 120 then
            // 310, it returns 300 at the second item and measures nothing after it.
            if (measuredWidth >= maxAllowedWidth) {
                return maxAllowedWidth;
            }
            if (measuredWidth > maxWidth) {
                maxWidth = measuredWidth;
            }
        }
        // Zero when the adapter has no items.
        return maxWidth;
    }

    @Override
    public final void initialize(Context context, MenuBuilder menu) {
    }

    @Override
    public final boolean expandItem(MenuItemImpl item) {
        return false;
    }

    @Override
    public final boolean collapseItem(MenuItemImpl item) {
        return false;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
        // The position indexes the adapter attached to the list, which may add headers. The item
        // is read from that adapter, while the unwrapped one supplies the menu.
        boolean wrapped = adapter instanceof HeaderViewListAdapter;
        MenuAdapter menuAdapter = wrapped ? (MenuAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter() : (MenuAdapter) adapter;
        MenuItem menuItem = (MenuItem) adapter.getItem(i);
        int flags = 0;
        // Clicks from a CascadingMenuPopup pass flag 4 to performItemAction, and all other
        // presenters pass 0.
        if (this instanceof CascadingMenuPopup) {
            flags = 4;
        }
        menuAdapter.adapterMenu.performItemAction(menuItem, this, flags);
    }

    public abstract void setAnchorView(View view);

    public abstract void setForceShowIcon(boolean forceShow);

    public abstract void setGravity(int gravity);

    public abstract void setHorizontalOffset(int offset);

    public abstract void setMenu(MenuBuilder menu);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);

    public abstract void setOverlapAnchor(boolean overlap);

    public abstract void setVerticalOffset(int offset);
}
