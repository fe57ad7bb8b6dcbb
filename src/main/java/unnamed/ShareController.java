/*
 * Shared state of the quick-share plugin, built from the host activity. It keeps the application
 * context, the channel client and a single background executor. It also holds the set of picked
 * URIs and the result callbacks that wait for the activity's results. A main-looper handler sits
 * beside the activity references.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galnerex.galnerex_mobile.MainActivity;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The quick-share plugin: state shared by its method channel handler and the host activity's
 * results (photo pick 7045, notification permission 7046).
 */
public final class ShareController {
    public final Context context;
    /** The quick-share method channel, also used to call Dart. */
    public final QuickShareClient dispatcher;
    /**
     * A single thread runs background work one job at a time, in the order it was submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** URIs the user picked through this plugin; they may be shared. */
    public final Set<String> knownUris = ConcurrentHashMap.newKeySet();
    /**
     * Single slot for the reply that waits for the photo-pick result.
     */
    public BridgeResult pendingPickCallback;
    /**
     * Single slot for the reply that waits for the notification-permission result.
     */
    public BridgeResult pendingPermissionCallback;
    /**
     * Weak, so the controller does not keep the activity alive; get() can return null once it is
     * gone.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Bound to the main looper, so work posted here runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The host activity's isAllowedUri: URIs it may read. */
    public final PermissionCallback uriAccess;
    /** Opens the camera screen (a camera job's photo is fetched there again). */
    public final MainActivity cameraBridge;

    public ShareController(MainActivity activity, QuickShareClient dispatcher) {
        // The application context is kept for work that may outlive the activity.
        this.context = activity.getApplicationContext();
        this.dispatcher = dispatcher;
        this.activityRef = new WeakReference<>(activity);
        // Wraps the activity's isAllowedUri method as a callback.
        this.uriAccess = new PermissionCallback(1, activity, MainActivity.class, "isAllowedUri", "isAllowedUri(Landroid/net/Uri;)Z", 0, 0, 1);
        this.cameraBridge = activity;
    }
}
