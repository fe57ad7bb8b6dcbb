/*
 * Runs one timed BLE scan. start gets a scanner from the activity's adapter, registers this
 * callback and posts the end step on the activity's handler, and stop cancels that step and stops
 * the scanner. Each result is classified, kept once per address in foundDevices, and a copied list
 * of all found devices is posted for display. scanner doubles as the running flag, so results that
 * arrive after stop are ignored.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import dev.ellenex.osmosis.ui.MainActivity;

import java.util.ArrayList;

/**
 * The BLE scan for cameras: each new camera goes into the activity's foundDevices and the list is
 * shown again (ArgumentDispatchRunnable kind 9); after SCAN_MILLIS the scan ends (kind 3).
 */
public final class DeviceScanner extends ScanCallback {
    public static final long SCAN_MILLIS = 8000L;
    /** The company id under which DJI devices advertise; its data starts with the product id. */
    public static final int DJI_COMPANY_ID = 0x08AA;
    public final MainActivity activity;
    public final Runnable scanEnd;
    public BluetoothLeScanner scanner;

    public DeviceScanner(MainActivity activity) {
        this.activity = activity;
        // Kept in a field so that stop can remove exactly this runnable from the handler's queue.
        this.scanEnd = new ArgumentDispatchRunnable(this, 3, activity);
    }

    /** Without a BLE scanner (Bluetooth off) the scan ends at once. */
    public void start() {
        scanner = activity.bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            // Posted rather than run directly, so the end step still runs later on the handler's
            // thread, as it does after a normal scan.
            activity.handler.post(scanEnd);
            return;
        }
        scanner.startScan(this);
        activity.handler.postDelayed(scanEnd, SCAN_MILLIS);
    }

    public void stop() {
        activity.handler.removeCallbacks(scanEnd);
        // Clearing scanner first makes onScanResult drop any result still in flight while the scan
        // stops.
        BluetoothLeScanner running = scanner;
        scanner = null;
        if (running != null) {
            try {
                running.stopScan(this);
            } catch (IllegalStateException bluetoothOff) {
                // Bluetooth went off during the scan, which ended it.
            }
        }
    }

    /** Devices that are not cameras (DeviceType.UNKNOWN) are left out; DJI's manufacturer data marks a camera and gives its product id. */
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        ScanRecord record = result.getScanRecord();
        String name = record == null ? null : record.getDeviceName();
        // Null when the record has no data under that company id, so maker != null tells
        // detectDeviceType that such data is present.
        byte[] maker = record == null ? null : record.getManufacturerSpecificData(DJI_COMPANY_ID);
        String address = device.getAddress();
        DeviceType type = MediaImportCodec.detectDeviceType(address, name, maker != null);
        if (scanner == null || type == DeviceType.UNKNOWN || activity.foundDevices.containsKey(address)) {
            return;
        }
        // The first byte is read unsigned, so byte 0xF0 gives 240, not -16. Empty or absent data
        // gives a null product id.
        Integer productId = maker != null && maker.length > 0 ? Integer.valueOf(maker[0] & 255) : null;
        activity.foundDevices.put(address, new FoundDevice(name, type, device, productId));
        // A fresh ArrayList copy is posted, so later puts into foundDevices do not change the list
        // already queued for display.
        activity.handler.post(new ArgumentDispatchRunnable(activity, 9, new ArrayList(activity.foundDevices.values())));
    }
}
