package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import dev.ellenex.osmosis.ui.MainActivity;

import java.util.UUID;

/**
 * The BLE (GATT) link to a camera: frames go to its first writable characteristic, and what its
 * notifying characteristics send goes to listener as byte[].
 */
public final class BleChannel extends BluetoothGattCallback {
    /** The client characteristic configuration descriptor (turns notifications on). */
    public static final UUID NOTIFY_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public final NextFunction listener;
    public final BluetoothGatt gatt;
    public volatile BluetoothGattCharacteristic writer;

    public BleChannel(Context context, BluetoothDevice device, NextFunction listener) {
        this.listener = listener;
        this.gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
    }

    /** A Bluetooth base UUID as its short form ("0xfff0"), any other UUID in full. */
    public static String resolve(BleChannel owner, UUID uuid) {
        String text = uuid.toString();
        return text.endsWith("-0000-1000-8000-00805f9b34fb") && text.startsWith("0000")
                ? "0x" + text.substring(4, 8) : text;
    }

    /** False while no writable characteristic is known or the write is refused. */
    public boolean send(byte[] frame) {
        BluetoothGattCharacteristic characteristic = writer;
        return characteristic != null
                && gatt.writeCharacteristic(characteristic, frame, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == 0;
    }

    public void close() {
        gatt.close();
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        MainActivity.log("BLE: state " + newState + " (status " + status + ")");
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        MainActivity.log("BLE: services " + CollectionUtils.joinToString(gatt.getServices(), " ", null, null,
                new GattUuidFunction(this, 0), 0));
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                int properties = characteristic.getProperties();
                if (writer == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    writer = characteristic;
                    MainActivity.log("BLE: writing to " + new GattUuidFunction(this, 1).invoke(characteristic));
                }
                BluetoothGattDescriptor config = characteristic.getDescriptor(NOTIFY_CONFIG);
                if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 && config != null) {
                    gatt.setCharacteristicNotification(characteristic, true);
                    gatt.writeDescriptor(config, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        listener.invoke(value);
    }
}
