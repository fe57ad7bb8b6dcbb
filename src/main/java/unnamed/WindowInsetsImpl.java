package unnamed;

import android.view.WindowInsets;

/**
 * Adds nothing. The wrapper and the platform insets go straight to InsetsImpl30.
 */
public class WindowInsetsImpl extends InsetsImpl30 {
    public WindowInsetsImpl(WindowInsetsCompat insetsWrapper, WindowInsets windowInsets) {
        super(insetsWrapper, windowInsets);
    }
}
