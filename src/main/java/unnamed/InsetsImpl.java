package unnamed;

import android.view.View;

/** The insets behind a WindowInsetsCompat before API 20: none. */
public class InsetsImpl {
    public static final WindowInsetsCompat CONSUMED = new WindowInsetsCompat();

    public InsetsImpl(WindowInsetsCompat host) {
    }

    public void setRootInsets(WindowInsetsCompat rootInsets) {
    }

    public void setRootView(View rootView) {
    }

    public void setSystemUiVisibility(int visibility) {
    }
}
