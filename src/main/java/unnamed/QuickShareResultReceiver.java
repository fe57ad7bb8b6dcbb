/*
 * Receives the quick share service's result on the given handler and acts according to variant.
 * The default variant is a one-shot relay: the first result to flip the AtomicBoolean is
 * forwarded, and later ones are dropped. Variant 0 answers the waiting Dart call through
 * BridgeResult. On success it may also open a share chooser with the returned url, and if the
 * chooser cannot start it asks the channel to show tasks.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * variant decides how first and second are read. 0 treats them as a BridgeResult and a
 * ShareController. Any other value treats them as an AtomicBoolean gate and a forwarding
 * ResultReceiver.
 */
public final class QuickShareResultReceiver extends ResultReceiver {

    public final int variant;
    public final Object first;
    public final Object second;

    public QuickShareResultReceiver(Object first, Object second, Handler handler, int variant) {
        super(handler);
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        // The fields are read into locals once; each case then casts them to its own types.
        int classId = this.variant;
        Object second = this.second;
        Object first = this.first;

        switch (classId) {
            default:
                // Forward only the first result
                if (((AtomicBoolean) first).compareAndSet(false, true)) {
                    ((ResultReceiver) second).send(resultCode, resultData);
                    return;
                }
                return;
            case 0:
                ShareController shareManager = (ShareController) second;
                BridgeResult pigeonResult = (BridgeResult) first;

                // Any code other than 1 is a failure. A missing bundle or a missing "error" entry
                // falls back to the fixed message.
                if (resultCode != 1) {
                    // Example: code 0 with a bundle that lacks "error" reports the fixed message
                    // under the code "quick_share".
                    String errorMsg = (resultData == null || (errorMsg = resultData.getString("error")) == null) ? "任务暂停，请在分享任务中继续" : errorMsg;
                    pigeonResult.error("quick_share", errorMsg, null);
                    return;
                }

                // The id stays null when the bundle is missing.
                String shareId = null;
                if (resultData != null) {
                    shareId = resultData.getString("id");
                }
                // The id, which may be null, is delivered before the chooser step, so the caller
                // gets a result even when no chooser is shown.
                pigeonResult.success(shareId);

                Activity context = shareManager.activityRef.get();
                // The chooser is shown only for a live, focused activity and a bundle that carries
                // a url.
                if (context == null || context.isFinishing() || context.isDestroyed() || !context.hasWindowFocus() || resultData == null) {
                    return;
                }

                String url = resultData.getString("url");
                if (url == null) {
                    return;
                }

                try {
                    // A plain-text SEND intent carrying the url as its text and the title,
                    // possibly null, as its subject.
                    Intent sendIntent = new Intent("android.intent.action.SEND");
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra("android.intent.extra.TEXT", url);
                    sendIntent.putExtra("android.intent.extra.SUBJECT", resultData.getString("title"));
                    // The chooser is created with no title.
                    context.startActivity(Intent.createChooser(sendIntent, null));
                    return;
                } catch (Exception e) {
                    // If starting the chooser throws, "showTasks" is sent over the channel
                    // instead.
                    shareManager.dispatcher.sendRequestCallback("showTasks", null, null);
                    return;
                }
        }
    }
}
