package unnamed;

import android.view.WindowInsets;

/** The platform insets as of API 28. */
public class InsetsImpl28 extends InsetsImpl20 {
    public InsetsImpl28(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
