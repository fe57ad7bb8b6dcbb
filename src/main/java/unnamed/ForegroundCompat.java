/*
 * The three-argument startForeground called here exists only from API 29, so older devices must
 * not reach this call.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** API 29+ foreground start with the data-sync service type. */
public final class ForegroundCompat {
    public static void startForegroundCompat(Service service, int id, Notification notification) {
        service.startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
