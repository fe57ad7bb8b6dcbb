package unnamed;

import android.bluetooth.BluetoothDevice;

/** A camera seen in a BLE scan: its advertised name (may be null), its kind and the device. */
public final class FoundDevice {
    public final String name;
    public final DeviceType model;
    public final BluetoothDevice device;

    public FoundDevice(String name, DeviceType model, BluetoothDevice device) {
        this.name = name;
        this.model = model;
        this.device = device;
    }
}
