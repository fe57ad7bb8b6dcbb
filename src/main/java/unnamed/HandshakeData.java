/*
 * Builds byte frames for waking and pairing a camera over BLE. Every builder ends in buildPacket,
 * which packs the command set and id into one int. It passes that int, the route, the sequence and
 * the payload to PacketBuilder. build assembles the length-prefixed payloads.
 */
package unnamed;

import kotlin.collections.ArraysKt;

/**
 * Camera wake and pairing messages.
 */
public final class HandshakeData {
    private HandshakeData() {}

    /** A BLE command frame: command set and id, payload, route (sender | receiver << 8) and sequence. */
    public static byte[] buildPacket(int set, int id, byte[] payload, int route, int seq) {
        // The set goes into bits 8 to 15 and the id into bits 16 and up. For example, set 0x53 and
        // id 0x20 give 0x205300.
        return new PacketBuilder(route, seq, (set << 8) | (id << 16), payload).build();
    }

    /** A command without payload in the wake packet's set (0x53) and route (0x1c02). */
    public static byte[] buildCommand(int id, int seq) {
        return buildPacket(0x53, id, new byte[0], CameraSession.ROUTE, seq);
    }

    /** SetPairingPIN (id 0x20 of set 0x53): type, then the length-prefixed pin and client id. */
    public static byte[] buildPairingPin(int type, String pin, String clientId) {
        // The type and the pin form the build payload, the length-prefixed client id is appended
        // as extra, and the sequence is fixed.
        return buildPacket(0x53, 0x20, build(type, pin, CharUtil.toLengthPrefixedBytes(clientId)), CameraSession.ROUTE, 0x8020);
    }

    /** The heartbeat sent every second on a connected datalink: the general set's status request (id 0x00), which the camera answers with its version, status, storage and battery. */
    public static final int heartbeat = 0x00;

    /** A command without payload in the general set (0x00), on the wake packet's route. */
    public static byte[] encode(int id) {
        return buildPacket(0x00, id, new byte[0], CameraSession.ROUTE, 0);
    }

    /** The type byte, the length-prefixed UTF-8 name, then extra when given. */
    public static byte[] build(int type, String name, byte[] extra) {
        byte[] message = ArraysKt.plus(new byte[]{(byte) type}, CharUtil.toLengthPrefixedBytes(name));
        // A null extra leaves the message as just the type byte and the prefixed name.
        return extra == null ? message : ArraysKt.plus(message, extra);
    }
}
