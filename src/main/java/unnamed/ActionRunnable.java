/*
 * Holds one of two deferred actions as a Runnable. Kinds 0 and 1 replay a key through a
 * KeyDispatcher. Any other kind, which the media constructor sets to 2, finishes a frame capture
 * in MediaPreviewActivity. Each constructor decides which objects go into the untyped target,
 * payload and extra fields, and run() casts them back according to kind. The kind and the
 * constructor used must therefore agree, or run() throws ClassCastException.
 */
package unnamed;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

public final class ActionRunnable implements Runnable {
    public final long timestamp;
    public final Object target;
    public final Object payload;
    public final Object extra;
    /**
     * Selects the branch in run(): 0 and 1 take the key path, and every other value takes the
     * capture path.
     */
    public final int kind;

    public ActionRunnable(MediaPreviewActivity mediaPreviewActivity, Uri uri, MediaItem mediaItem, long timestamp) {
        kind = 2;
        target = mediaPreviewActivity;
        payload = uri;
        extra = mediaItem;
        this.timestamp = timestamp;
    }

    /**
     * The caller supplies the kind. Kinds 0 and 1 behave the same in run(), and any other value
     * here would send the key objects into the capture branch.
     */
    public ActionRunnable(KeyDispatcher keyDispatcher, KeyState keyState, long timestamp, KeyEvent keyEvent, int kind) {
        this.kind = kind;
        target = keyDispatcher;
        payload = keyState;
        this.timestamp = timestamp;
        extra = keyEvent;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                KeyDispatcher keyDispatcher = (KeyDispatcher)target;
                KeyState keyState = (KeyState)payload;
                long time = timestamp;
                KeyEvent keyEvent = (KeyEvent)extra;
                // Passes false, the key code captured in KeyState, the stored timestamp and the
                // event's own event time.
                keyDispatcher.dispatchKey(false, keyState.keyCode, time, keyEvent.getEventTime());
                break;
            }
            case 1: {
                KeyDispatcher keyDispatcher = (KeyDispatcher)target;
                KeyState keyState = (KeyState)payload;
                long time = timestamp;
                KeyEvent keyEvent = (KeyEvent)extra;
                keyDispatcher.dispatchKey(false, keyState.keyCode, time, keyEvent.getEventTime());
                break;
            }
            default: {
                MediaPreviewActivity mediaPreviewActivity = (MediaPreviewActivity)target;
                Uri uri = (Uri)payload;
                MediaItem mediaItem = (MediaItem)extra;
                long time = timestamp;
                // Skips every UI update once the activity is finishing, so views of a closing
                // screen are not touched.
                if (mediaPreviewActivity.isFinishing()) {
                    break;
                }
                // Clears the capturing flag before branching, so both the failure path and the
                // success path leave it reset.
                mediaPreviewActivity.capturing = false;
                View view = mediaPreviewActivity.captureSpinner;
                // A null view means the field was never assigned. throwUninitialized reports it,
                // and the following throw null makes sure the branch ends there.
                if (view == null) {
                    Equality.throwUninitialized("captureSpinner");
                    throw null;
                }
                view.setVisibility(View.GONE);
                // A null uri is treated as a failed capture: the activity shows the failure
                // message, resets the capture state and returns.
                if (uri == null) {
                    String string = mediaPreviewActivity.getString(R.string.capture_failed);
                    string.getClass();
                    mediaPreviewActivity.showMessage(string);
                    mediaPreviewActivity.resetCapture();
                    break;
                }
                String string = mediaItem.name;
                // Builds the name shown in the message from the item's name after
                // StringSplitter.withoutExtension, then "_capture_", the timestamp and ".JPG".
                // This code only displays the name and does not write it anywhere.
                string = StringSplitter.withoutExtension(string, string) + "_capture_" + time + ".JPG";
                String string2 = mediaPreviewActivity.getString(R.string.capture_saved, string);
                string2.getClass();
                mediaPreviewActivity.showMessage(string2);
                ImageView imageView = mediaPreviewActivity.btnCapture;
                if (imageView == null) {
                    Equality.throwUninitialized("btnCapture");
                    throw null;
                }
                // Success feedback switches the capture button to a check icon and shows it. A
                // PreviewTask of kind 0 then runs on the grid 1200 ms later.
                imageView.setImageResource(R.drawable.ic_check);
                View view2 = mediaPreviewActivity.btnCapture;
                if (view2 == null) {
                    Equality.throwUninitialized("btnCapture");
                    throw null;
                }
                view2.setVisibility(View.VISIBLE);
                mediaPreviewActivity.grid.postDelayed(new PreviewTask(mediaPreviewActivity, 0), 1200L);
            }
        }
    }
}
