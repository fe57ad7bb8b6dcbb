/*
 * Collects static one-line wrappers around platform calls introduced in later API levels. These
 * cover notification builders and channels, foreground services, autofill importance, ColorSpace,
 * Configuration colour mode, a timed network request and Locale.LanguageRange. The two empty
 * methods do nothing at all.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ColorSpace;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.view.View;

import dev.ellenex.osmosis.ui.MainActivity;

import java.util.Locale;

public abstract class PlatformApis {
    public static void emptyHook() {
    }

    public static void emptyStub() {
    }

    public static Notification.Builder createNotificationBuilder(Context context) {
        // The channel id must match the one in createNotificationChannel so notifications built
        // here post to that channel.
        return new Notification.Builder(context, "galnerex_quick_share");
    }

    public static NotificationChannel createNotificationChannel() {
        // Low importance means notifications on this channel make no sound.
        return new NotificationChannel("galnerex_quick_share", "快捷分享", NotificationManager.IMPORTANCE_LOW);
    }

    public static void startForegroundService(MainActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void setImportantForAutofillYes(EngineView hostView) {
        hostView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void requestNetwork(ConnectivityManager cm, NetworkRequest request, WifiNetworkCallback callback) {
        // The 15000 is a timeout in milliseconds. If no matching network is found by then, the
        // callback's onUnavailable is called.
        cm.requestNetwork(request, callback, 15000);
    }

    public static Locale.LanguageRange newLanguageRange(String range) {
        return new Locale.LanguageRange(range);
    }

    /**
     * Builds the range exactly as newLanguageRange does. The LanguageRange constructor throws
     * IllegalArgumentException for a malformed range.
     */
    public static Locale.LanguageRange parseLanguageRange(String range) {
        return new Locale.LanguageRange(range);
    }
}
