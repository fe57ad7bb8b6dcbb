// Stand-in for Material's MaterialButton (a checkable button): only the members the files call.
package com.google.android.material.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Checkable;

public class MaterialButton extends Button implements Checkable {
    private boolean checked;

    public MaterialButton(Context context) {
        super(context);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Always sets the check, where Material's MaterialButton changes it only for a checkable,
        // enabled button and then tells its listeners.
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /** A click toggles the check before the click listener runs. */
    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    /** Sets the background without the button's own background handling. */
    public void setInternalBackground(Drawable background) {
        super.setBackground(background);
    }
}
