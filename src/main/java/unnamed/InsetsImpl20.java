package unnamed;

import android.view.WindowInsets;

/** Insets that wrap the platform's WindowInsets (API 20+). */
public class InsetsImpl20 extends InsetsImpl {
    public final WindowInsets platformInsets;

    public InsetsImpl20(WindowInsetsCompat host, WindowInsets insets) {
        super(host);
        this.platformInsets = insets;
    }
}
