/*
 * Abstract contract for an action mode. Subclasses supply its menu, inflater and custom view, its
 * title and subtitle (by resource id or by text), invalidation and finishing. The tag and
 * titleOptional fields are stored here with no logic attached.
 */
package unnamed;

import android.view.MenuInflater;
import android.view.View;

public abstract class ActionModeBase {
    public Object tag;
    public boolean titleOptional;

    public abstract void finish();

    public abstract View getCustomView();

    public abstract MenuBuilder getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(int resId);

    public abstract void setSubtitle(CharSequence charSequence);

    public abstract void setTitle(int resId);

    public abstract void setTitle(CharSequence charSequence);

    public abstract void setTitleOptionalHint(boolean titleOptional);
}
