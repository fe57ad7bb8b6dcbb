// Stand-in for AndroidX RecyclerView: only the members the files call. It shows every row of its
// adapter as a cell, one under the other, and makes them again whenever the adapter reports a change.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.BaseRowModel;
import unnamed.RowObserver;

public class RecyclerView extends LinearLayout {
    public BaseRowModel adapter;
    /**
     * Ignores type, position and count: any change rebuilds every cell, unlike RecyclerView's
     * partial updates.
     */
    private final RowObserver observer = (type, position, count) -> showRows();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseRowModel adapter) {
        if (this.adapter != null) {
            this.adapter.updater.unregisterObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.updater.registerObserver(observer);
        }
        showRows();
    }

    private void showRows() {
        removeAllViews();
        for (int position = 0; adapter != null && position < adapter.getItemCount(); position++) {
            View cell = adapter.createCell(this, adapter.getItemViewType(position));
            adapter.bindCell(cell, position);
            addView(cell);
        }
    }
}
