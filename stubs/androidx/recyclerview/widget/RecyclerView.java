// Stand-in for AndroidX RecyclerView: only the members the files call.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.BaseRowModel;

public class RecyclerView extends FrameLayout {
    public BaseRowModel adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseRowModel adapter) {
        this.adapter = adapter;
    }
}
