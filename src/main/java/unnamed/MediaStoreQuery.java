/*
 * Static helpers. One builds the quick-share notification, with a channel on newer Android and a
 * tap action that opens the app when a job id is given. The others read a stream to its end and
 * box a class.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodType;

import kotlin.io.ByteStreamsKt;

import com.galnerex.galnerex_mobile.R;

/** Static helpers. */
public final class MediaStoreQuery {
    /**
     * A quiet quick-share notification showing text. With a job id, tapping it opens the app's
     * quick-share list.
     */
    public static Notification buildNotification(Context context, String text, String jobId) {
        Notification.Builder builder;
        // From API 26 every notification must belong to a channel, so the channel is registered
        // before the builder is created.
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(NotificationManager.class)
                    .createNotificationChannel(PlatformApis.createNotificationChannel());
            builder = PlatformApis.createNotificationBuilder(context);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_quick_share)
                .setContentTitle(context.getString(R.string.quick_share_notification_title))
                .setContentText(text)
                .setOnlyAlertOnce(true);
        if (jobId != null) {
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                    .setAction("com.galnerex.mobile.SHOW_QUICK_SHARES")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // With request code 0 and FLAG_UPDATE_CURRENT, every such tap shares one
            // PendingIntent, whose intent is replaced each time. Apps targeting API 31 must state
            // mutability, hence FLAG_IMMUTABLE.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return builder.build();
    }

    /** The rest of the stream, read fully. */
    public static byte[] readBytes(InputStream in) throws IOException {
        return ByteStreamsKt.readBytes(in);
    }

    /** The class of reference, boxed when it is primitive. */
    public static Class boxedType(ClassReference reference) {
        // MethodType.wrap swaps a primitive for its wrapper: int gives Integer, while String comes
        // back unchanged.
        return MethodType.methodType(reference.type).wrap().returnType();
    }
}
