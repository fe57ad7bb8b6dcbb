/*
 * Hosts an action view inside a FrameLayout and passes expand and collapse calls straight to it.
 * The constructor casts the view, so it must implement CollapsibleActionView or construction
 * fails.
 */
package unnamed;

import android.view.CollapsibleActionView;
import android.view.View;
import android.widget.FrameLayout;

public final class CollapsibleActionWrapper extends FrameLayout implements CollapsibleActionView {
    public final CollapsibleActionView actionView;

    public CollapsibleActionWrapper(View actionView) {
        super(actionView.getContext());

        this.actionView = (CollapsibleActionView) actionView;
        this.addView(actionView);
    }

    @Override
    public final void onActionViewExpanded() {
        this.actionView.onActionViewExpanded();
    }

    @Override
    public final void onActionViewCollapsed() {
        this.actionView.onActionViewCollapsed();
    }
}
