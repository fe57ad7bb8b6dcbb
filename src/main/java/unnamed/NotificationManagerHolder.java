/*
 * Fetches the NotificationManager once, at construction, from the host activity's "notification"
 * system service and keeps it in a final field.
 */
package unnamed;

import android.app.NotificationManager;

import java.util.HashSet;

public final class NotificationManagerHolder {
    public final NotificationManager notificationManager;

    static {
        new HashSet<>();
    }

    public NotificationManagerHolder(HostActivity hostActivity) {
        this.notificationManager = (NotificationManager) hostActivity.getSystemService("notification");
    }
}
