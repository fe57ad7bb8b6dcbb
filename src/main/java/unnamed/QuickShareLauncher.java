/*
 * Builds the intent for QuickShareService from optional JSON metadata, an id, the camera network
 * and a result receiver. It then starts the service, as a foreground service where the platform
 * requires it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.os.Build;
import android.os.ResultReceiver;

import dev.ellenex.osmosis.integration.QuickShareService;

import org.json.JSONObject;

/** Starts QuickShareService with the extras it reads. */
public final class QuickShareLauncher {
    /**
     * Null arguments are left out of the intent. defaultsMask marks the arguments the caller left
     * at their default (null); it changes nothing here.
     */
    public static void start(Context context, JSONObject metadata, String id, Network cameraNetwork,
            ResultReceiver receiver, String action, int defaultsMask) {
        Intent intent = new Intent(context, QuickShareService.class).setAction(action);
        if (metadata != null) {
            // Metadata travels as its JSON text in a string extra.
            intent.putExtra("metadata", metadata.toString());
        }
        if (id != null) {
            intent.putExtra("id", id);
        }
        if (cameraNetwork != null) {
            // Network and ResultReceiver are Parcelable, so they go into the intent as they are.
            intent.putExtra("cameraNetwork", cameraNetwork);
        }
        if (receiver != null) {
            intent.putExtra("receiver", receiver);
        }
        // From API 26 a service started from the background must go through
        // startForegroundService, and the service then has to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
