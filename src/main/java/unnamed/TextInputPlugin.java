package unnamed;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/** Text input state of the engine view: the input method manager (b) and the open connection (j). */
public final class TextInputPlugin {
    public final InputMethodManager b;
    public InputConnection j;

    public TextInputPlugin(InputMethodManager b) {
        this.b = b;
    }
}
