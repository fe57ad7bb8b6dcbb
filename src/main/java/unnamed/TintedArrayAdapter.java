/*
 * ArrayAdapter for a DropDownTextView's list. The row matching the field's current text gets a
 * background in the field's fillColor, tinted per state and wrapped in a ripple when the field has
 * state colors. updateColors caches the ripple and tint lists, and getView reads only the cache.
 * updateColors must therefore run again after the field's stateColors or fillColor change.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.WeakHashMap;

public final class TintedArrayAdapter extends ArrayAdapter {
    public ColorStateList textColors;
    public ColorStateList rippleColors;
    public final DropDownTextView styleSource;

    public TintedArrayAdapter(DropDownTextView styleSource, Context context, int resource, String[] items) {
        super(context, resource, items);
        this.styleSource = styleSource;
        updateColors();
    }

    public final void updateColors() {
        ColorStateList rippleColors;
        ColorStateList textColors;
        ColorStateList stateColors = styleSource.stateColors;
        if (stateColors != null) {
            // The ripple uses the field's pressed-state color when pressed and 0, which is
            // transparent, otherwise.
            rippleColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                new int[]{stateColors.getColorForState(new int[]{android.R.attr.state_pressed}, 0), 0});
        } else {
            rippleColors = null;
        }
        this.rippleColors = rippleColors;

        // Tints need both a non-zero fill and state colors. The selected and hovered colors are
        // each blended with the fill by FontParser.blendAlpha, and the default state is the plain
        // fill.
        if (this.styleSource.fillColor != 0 && this.styleSource.stateColors != null) {
            // A negated attribute means "not pressed", so these tints apply only while the row is
            // not pressed.
            int[] selectedState = {android.R.attr.state_selected, -android.R.attr.state_pressed};
            int[] hoveredState = {android.R.attr.state_hovered, -android.R.attr.state_pressed};
            int selectedColor = this.styleSource.stateColors.getColorForState(selectedState, 0);
            int hoveredColor = this.styleSource.stateColors.getColorForState(hoveredState, 0);
            textColors = new ColorStateList(new int[][]{selectedState, hoveredState, new int[0]},
                new int[]{FontParser.blendAlpha(selectedColor, this.styleSource.fillColor), FontParser.blendAlpha(hoveredColor, this.styleSource.fillColor),
                    this.styleSource.fillColor});
        } else {
            textColors = null;
        }
        this.textColors = textColors;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View itemView = super.getView(i, view, viewGroup);
        if (itemView instanceof TextView) {
            TextView textView = (TextView) itemView;
            Drawable drawable = null;
            // Only the row whose text equals the field's text gets a background. Every other row
            // gets null, which also clears a background left on a recycled view.
            if (this.styleSource.getText().toString().contentEquals(textView.getText()) && this.styleSource.fillColor != 0) {
                ColorDrawable colorDrawable = new ColorDrawable(this.styleSource.fillColor);
                if (this.rippleColors != null) {
                    // The tint is applied only together with a ripple. Without state colors, the
                    // plain fill drawable is used instead.
                    colorDrawable.setTintList(this.textColors);
                    drawable = new RippleDrawable(this.rippleColors, colorDrawable, null);
                } else {
                    drawable = colorDrawable;
                }
            }
            WeakHashMap viewMap = ViewCompatState.viewMap;
            textView.setBackground(drawable);
        }
        return itemView;
    }
}
