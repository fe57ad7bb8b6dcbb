/*
 * TextView that, after applying a text appearance, also reads a line height from that appearance
 * style and applies it. This is skipped only when the theme attribute
 * textAppearanceLineHeightEnabled resolves false; the check defaults to true.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.galnerex.galnerex_mobile.R;

public final class LineHeightTextView extends CompatTextView {
    @Override
    public void setTextAppearance(Context context, int themeResIds) {
        super.setTextAppearance(context, themeResIds);
        if(CharUtil.resolveBooleanAttribute(context, R.attr.textAppearanceLineHeightEnabled, true))
        {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(themeResIds, Styleables.textAppearance);
            int lineHeight = -1;

            Context viewcontext = getContext();

            // Styleable indices, tried in order until one yields a value
            int[] attributes = {1, 2};
            // -1 marks "no value", and the loop stops at the first index that yields a size. If
            // index 1 gives -1 and index 2 gives 20, the line height is 20.
            for(int i = 0; i < attributes.length && lineHeight < 0; ++i) {
                lineHeight = ResourceUtils.getDimensionPixelSize(viewcontext, typedArray, attributes[i], -1);
            }
            typedArray.recycle();
            
            // A result of 0 is still applied; only the -1 marker skips the call.
            if(lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
