/*
 * Construction starts the GATT connection, and the callbacks then form a fixed chain: connect, ask
 * for a larger MTU, discover services, then pick the writer and queue every notifying
 * characteristic's config descriptor. Those descriptors are written one by one. Outgoing frames
 * follow the one-operation rule through writing and pending, and incoming bytes are buffered until
 * a whole checked frame is present. Once close has run, closed stops sends and the disconnect
 * notice.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Build;

import dev.ellenex.osmosis.ui.MainActivity;

import java.util.ArrayDeque;
import java.util.List;
import java.util.UUID;

import kotlin.collections.ArraysKt;

/**
 * The BLE (GATT) link to a camera: frames go to its first writable characteristic, one write at a
 * time, and the frames its notifying characteristics send (possibly split across notifications) go
 * to listener as Frame(set, id, payload). When notifications are on, the screen starts connecting
 * (MainActivityRunnable 6); a lost link returns it to the camera list (kind 5).
 */
public final class BleChannel extends BluetoothGattCallback {
    /** The client characteristic configuration descriptor (turns notifications on). */
    public static final UUID NOTIFY_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The MTU asked for, so that a reply fits in few notifications. */
    public static final int MTU = 247;
    public final MainActivity activity;
    public final NextFunction listener;
    public final BluetoothGatt gatt;
    /**
     * Volatile because discovery sets it on a callback thread while send may read it on another;
     * it stays null until services are found.
     */
    public volatile BluetoothGattCharacteristic writer;
    /** Notification switches and frames still to write; a GATT link takes one operation at a time. */
    public final ArrayDeque<BluetoothGattDescriptor> configs = new ArrayDeque<>();
    public final ArrayDeque<byte[]> pending = new ArrayDeque<>();
    /**
     * True from the start of a write until onCharacteristicWrite; it changes only under this
     * object's lock.
     */
    public boolean writing;
    /** Received bytes that do not make a whole frame yet. */
    public byte[] buffer = new byte[0];
    public volatile boolean closed;

    public BleChannel(MainActivity activity, BluetoothDevice device, NextFunction listener) {
        this.activity = activity;
        this.listener = listener;
        // autoConnect false asks for a direct connection, and every GATT callback comes back to
        // this object.
        this.gatt = device.connectGatt(activity, false, this, BluetoothDevice.TRANSPORT_LE);
    }

    /** A Bluetooth base UUID as its short form ("0xfff0"), any other UUID in full. */
    public static String resolve(BleChannel owner, UUID uuid) {
        String text = uuid.toString();
        // Example: 0000fff0-0000-1000-8000-00805f9b34fb becomes 0xfff0, while a UUID not starting
        // with 0000 is returned whole.
        return text.endsWith("-0000-1000-8000-00805f9b34fb") && text.startsWith("0000")
                ? "0x" + text.substring(4, 8) : text;
    }

    /** Writes frame, or queues it behind the write under way; false while no writable characteristic is known or the write is refused. */
    public synchronized boolean send(byte[] frame) {
        BluetoothGattCharacteristic characteristic = writer;
        if (characteristic == null || closed) {
            return false;
        }
        // Queued frames keep their order and are sent from onCharacteristicWrite as each write
        // completes.
        if (writing) {
            pending.add(frame);
            return true;
        }
        // Marks the link busy; a refused write clears the flag below so that the next send tries
        // again.
        writing = true;
        boolean written;
        // From API 33, writeCharacteristic takes the value and returns a status code; older
        // systems read the value and write type from the characteristic and return a boolean.
        if (Build.VERSION.SDK_INT >= 33) {
            written = gatt.writeCharacteristic(characteristic, frame, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothStatusCodes.SUCCESS;
        } else {
            characteristic.setValue(frame);
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            written = gatt.writeCharacteristic(characteristic);
        }
        if (!written) {
            writing = false;
        }
        return written;
    }

    public void close() {
        // Set first, so that send refuses frames and the disconnect callback skips its notice
        // while the link shuts down.
        closed = true;
        gatt.close();
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        MainActivity.log("BLE: state " + newState + " (status " + status + ")");
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // If the MTU request cannot start, discovery runs now; otherwise onMtuChanged starts
            // it, so discovery starts once either way.
            if (!gatt.requestMtu(MTU)) {
                gatt.discoverServices();
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED && !closed) {
            close();
            activity.handler.post(new MainActivityRunnable(activity, 5, false));
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        MainActivity.log("BLE: MTU " + mtu);
        // Runs whether or not the MTU change succeeded.
        gatt.discoverServices();
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        MainActivity.log("BLE: services " + CollectionUtils.joinToString(gatt.getServices(), " ", null, null,
                new GattUuidFunction(this, 0), 0));
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                int properties = characteristic.getProperties();
                // Only the first characteristic with either write property, in service and
                // characteristic order, becomes the writer.
                if (writer == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    writer = characteristic;
                    MainActivity.log("BLE: writing to " + new GattUuidFunction(this, 1).invoke(characteristic));
                }
                BluetoothGattDescriptor config = characteristic.getDescriptor(NOTIFY_CONFIG);
                // A characteristic that notifies but lacks the config descriptor does not get
                // notifications enabled.
                if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 && config != null) {
                    gatt.setCharacteristicNotification(characteristic, true);
                    configs.add(config);
                }
            }
        }
        enableNextNotification();
    }

    /** Turns the next characteristic's notifications on; once all are on, the screen starts connecting. */
    public void enableNextNotification() {
        // If no characteristic notifies, kind 6 is posted right after discovery.
        BluetoothGattDescriptor config = configs.poll();
        if (config == null) {
            activity.handler.post(new MainActivityRunnable(activity, 6, false));
        } else if (Build.VERSION.SDK_INT >= 33) {
            gatt.writeDescriptor(config, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // The chain continues whatever status the descriptor write reports.
        enableNextNotification();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] next;
        // The flag and queue change under the same lock that send uses; send then runs outside the
        // block and takes the lock again.
        synchronized (this) {
            writing = false;
            next = pending.poll();
        }
        if (next != null) {
            send(next);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        receive(value);
    }

    /** Before API 33 the value comes on the characteristic. */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        receive(characteristic.getValue());
    }

    /** Hands on each whole frame in the bytes received so far and keeps the start of one still arriving. */
    public synchronized void receive(byte[] value) {
        // Leftover bytes from earlier notifications come first.
        byte[] data = ArraysKt.plus(buffer, value);
        int off = 0;
        while (off + 4 <= data.length) {
            // Bytes 1 and 2 give the frame length in little-endian order, with only 10 bits kept:
            // 0x1A, 0x04 gives 0x041A & 0x3FF = 26.
            int length = ((data[off + 1] & 255) | ((data[off + 2] & 255) << 8)) & 1023;
            // A frame start needs 0x55, a length of at least 13, and byte 3 equal to the CRC-8 of
            // bytes 0 to 2; otherwise the scan moves one byte on to resynchronise.
            if ((data[off] & 255) != 0x55 || length < 13
                    || MediaImportCodec.crc8(ArraysKt.copyOfRange(data, off, off + 3)) != (data[off + 3] & 255)) {
                off++;
                continue;
            }
            // A valid header whose body has not fully arrived stops the scan, and its bytes are
            // kept for the next notification.
            if (off + length > data.length) {
                break;
            }
            List frames = CameraLink.parseFrames(ArraysKt.copyOfRange(data, off, off + length));
            // If parsing yields nothing, the header is treated as false and skipped one byte at a
            // time.
            if (frames.isEmpty()) {
                off++;
                continue;
            }
            // Only the first parsed frame is handed on, on the thread that delivered the
            // notification.
            listener.invoke(frames.get(0));
            off += length;
        }
        // Keeps everything from off onward, including a trailing partial header of fewer than four
        // bytes.
        buffer = ArraysKt.copyOfRange(data, off, data.length);
    }
}
