/*
 * Maps a GATT service (kind 0) or a characteristic (any other kind) to whatever BleChannel.resolve
 * returns for its UUID. The kind fixes the expected argument type, and a mismatched argument fails
 * the cast.
 */
package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public final class GattUuidFunction implements NextFunction {
    public final int kind;
    public final BleChannel owner;

    public GattUuidFunction(BleChannel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p) {
        switch (kind) {
            case 0: {
                UUID uuid = ((BluetoothGattService) p).getUuid();
                // Throws NullPointerException for a null UUID before it reaches resolve.
                uuid.getClass();
                return BleChannel.resolve(owner, uuid);
            }
            default: {
                UUID uuid = ((BluetoothGattCharacteristic) p).getUuid();
                uuid.getClass();
                return BleChannel.resolve(owner, uuid);
            }
        }
    }
}
