/*
 * Handles a result for the quick-share button of a MediaPreviewActivity held through a weak
 * reference. It re-enables the button and resets its label. On result code 1 it opens the system
 * share chooser with the bundle's url and title, then finishes the activity. On any other code it
 * shows the bundle's error text or a fixed message, and finishes only when no quick-share handler
 * is registered.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

import java.lang.ref.WeakReference;

public final class ShareResultReceiver extends ResultReceiver {

    public final WeakReference activityRef;

    public ShareResultReceiver(WeakReference activityRef, Handler handler) {
        super(handler);
        this.activityRef = activityRef;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle data) {
        MediaPreviewActivity activity = (MediaPreviewActivity)this.activityRef.get();
        // Nothing happens once the activity is collected, destroyed or finishing.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            View view = activity.btnQuickShare;
            if (view == null) {
                // An unset button is an error; the throw null after it is reached only if
                // throwUninitialized returns normally.
                Equality.throwUninitialized("btnQuickShare");
                throw null;
            } else {
                view.setEnabled(true);
                TextView button = activity.btnQuickShare;
                if (button == null) {
                    Equality.throwUninitialized("btnQuickShare");
                    throw null;
                } else {
                    button.setText(R.string.galnerex_quick_share);
                    if (resultCode == 1) {
                        // The chooser opens only while the lifecycle is at least RESUMED.
                        // Otherwise a success result leaves the activity open and does nothing
                        // more.
                        if (activity.lifecycleOwner.state.compareTo(LifecycleState.RESUMED) >= 0) {
                            String url = data != null ? data.getString("url") : null;
                            // A success without a url stops here and leaves the activity
                            // unfinished.
                            if (url == null) {
                                return;
                            }

                            try {
                                Intent intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", url);
                                String title = data != null ? data.getString("title") : null;
                                intent.putExtra("android.intent.extra.SUBJECT", title);
                                activity.startActivity(Intent.createChooser(intent, null));
                                activity.finish();
                            } catch (Exception e) {
                                // Any exception from starting the chooser skips finish and shows a
                                // long toast instead.
                                Toast.makeText(activity, "请从分享任务重新打开系统分享", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        String message;
                        if (data == null || (message = data.getString("error")) == null) {
                            message = "准备失败，请查看分享任务";
                        }
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        QuickShareHandler listener = ShareBridge.quickShare;
                        // The activity finishes only when no quick-share handler is set.
                        if (ShareBridge.quickShare == null) {
                            activity.finish();
                        }
                    }
                }
            }
        }
    }
}
