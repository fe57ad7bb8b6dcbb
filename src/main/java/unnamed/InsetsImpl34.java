package unnamed;

import android.view.WindowInsets;

/** The platform insets as of API 34. */
public final class InsetsImpl34 extends WindowInsetsImpl {
    public static final WindowInsetsCompat CONSUMED = new WindowInsetsCompat(WindowInsets.CONSUMED);

    public InsetsImpl34(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
