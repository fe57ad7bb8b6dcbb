/*
 * Keeps the input method manager, fixed at construction, beside a mutable slot for the current
 * connection.
 */
package unnamed;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/** Text input state of the engine view: the input method manager and the open connection. */
public final class TextInputPlugin {
    public final InputMethodManager inputMethodManager;
    /**
     * Null until assigned; not final, so it can be replaced.
     */
    public InputConnection lastInputConnection;

    public TextInputPlugin(InputMethodManager inputMethodManager) {
        this.inputMethodManager = inputMethodManager;
    }
}
