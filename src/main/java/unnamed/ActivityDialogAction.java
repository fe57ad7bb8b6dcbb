/*
 * Handles a camera-screen dialog button according to the kind fixed at construction.
 */
package unnamed;

import android.content.DialogInterface;

import dev.ellenex.osmosis.ui.MainActivity;

/** Dialog button of the camera screen. Kind 1 cancels pairing; kind 2 goes back to the camera list. */
public final class ActivityDialogAction implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public ActivityDialogAction(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Kind 1 is posted to the main handler as a MainActivityRunnable rather than run inline;
        // every other kind shows the camera list directly.
        if (kind == 1) {
            activity.handler.post(new MainActivityRunnable(activity, 5, false));
        } else {
            activity.showCameraList();
        }
    }
}
