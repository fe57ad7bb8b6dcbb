package unnamed;

import android.view.WindowInsets;

/**
 * Adds nothing. The wrapper and the platform insets go straight to WindowInsetsBase.
 */
public class WindowInsetsImpl extends WindowInsetsBase {
    public WindowInsetsImpl(WindowInsetsWrapper insetsWrapper, WindowInsets windowInsets) {
        super(insetsWrapper, windowInsets);
    }
}
