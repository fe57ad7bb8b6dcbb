/*
 * Foreground service that keeps the process alive while a camera lease is held. onStartCommand
 * enters the foreground with notification 7102 and stops itself immediately when activeLease is
 * null. The static volatile activeLease is shared with the code that sets and clears it. onDestroy
 * keeps releasing whatever lease the field holds until it reads null.
 */
package dev.ellenex.osmosis.integration;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import unnamed.CameraLease;
import unnamed.ForegroundCompat;
import unnamed.MediaStoreQuery;

public final class CameraShareLeaseService extends Service {
    public static volatile CameraLease activeLease;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Notification n = MediaStoreQuery.buildNotification(this, "\u6b63\u5728\u4ece\u76f8\u673a\u8bfb\u53d6\u7167\u7247", null);
        if (Build.VERSION.SDK_INT >= 29) {
            ForegroundCompat.startForegroundCompat(this, 7102, n);
        } else {
            startForeground(7102, n);
        }
        // Nothing to keep alive without an active lease
        if (activeLease == null) {
            stopForeground(1);
            stopSelf();
        }
        // Not sticky, so the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        CameraLease lease = activeLease;
        while (lease != null) {
            lease.release();
            lease = activeLease;
        }
        super.onDestroy();
    }
}
