/*
 * Dialog click handler that records a pending rescan request on the activity, then asks the system
 * to enable Bluetooth. If launching that request throws, it shows a status message and tries the
 * Bluetooth settings screen instead.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import dev.ellenex.osmosis.ui.MainActivity;

public final class BluetoothEnableListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final boolean flag;
    public final String reason;

    public BluetoothEnableListener(MainActivity activity, boolean flag, String reason) {
        this.activity = activity;
        this.flag = flag;
        this.reason = reason;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity activity = this.activity;
        Boolean flag = this.flag;
        String reason = this.reason;
        Pair request = new Pair(flag, reason);
        // Stored before the launch, so the request stays set even when the launch fails.
        activity.pendingRescan = request;

        Object result;
        try {
            activity.launcher.launch(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"));
            result = EmptyResult.INSTANCE;
        } catch (Throwable e) {
            result = new FailureWrapper(e);
        }

        // If the request could not be launched, fall back to the Bluetooth settings screen
        Throwable exception = ResultUtils.exceptionOrNull(result);
        if (exception != null) {
            MainActivity.showStatus("BT enable request failed (" + exception.getClass().getSimpleName() + ") \u2014 opening settings.");

            try {
                // A failure to open settings is swallowed, so it does not propagate out of
                // onClick.
                activity.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
            } catch (Throwable ignored) {
            }
        }
    }
}
