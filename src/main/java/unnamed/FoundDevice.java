/*
 * An immutable scan result whose fields are all set once in the constructor. productId is an
 * Integer so that null can stand for not yet known.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

/** A camera seen in a BLE scan: its advertised name (may be null), its kind, the device and its product id (null while unknown). */
public final class FoundDevice {
    public final String name;
    public final DeviceType model;
    public final BluetoothDevice device;
    public final Integer productId;

    public FoundDevice(String name, DeviceType model, BluetoothDevice device, Integer productId) {
        this.name = name;
        this.model = model;
        this.device = device;
        this.productId = productId;
    }
}
