package unnamed;

import android.view.WindowInsets;

/** The platform insets as of API 29. */
public class InsetsImpl29 extends InsetsImpl28 {
    public InsetsImpl29(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
