/*
 * Binds an activity to a fixed request code. launch starts the intent with startActivityForResult,
 * so the result comes back to that activity's onActivityResult under the same code.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity for a result under a fixed request code; the activity's onActivityResult
 * hands the result on.
 */
public final class ResultLauncher {
    public final Activity activity;
    public final int requestCode;

    public ResultLauncher(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void launch(Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }
}
