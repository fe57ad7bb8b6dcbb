/*
 * SeekBar subclass that forwards only the inflation constructor, so it can be declared in layouts.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The app's seek bar base. */
public class SeekBarBase extends SeekBar {
    public SeekBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
