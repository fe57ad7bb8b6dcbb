/*
 * Keeps the window whose system bar appearance it controls.
 */
package unnamed;

import android.view.Window;

/** Controls the system bars of window. */
public class StatusBarController {
    public final Window window;

    public StatusBarController(Window window) {
        this.window = window;
    }

    public void setAppearanceLightNavigationBars(boolean light) {
    }
}
