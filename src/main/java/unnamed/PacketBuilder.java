/*
 * Writes the fixed fields and the payload into one byte array, and computes each checksum from the
 * bytes before it.
 */
package unnamed;

/**
 * One camera command frame: 0x55, 10-bit length with version 1, header crc8, route (sender,
 * receiver), 16-bit sequence, command (attributes, set, id), payload, crc16; all low byte first.
 */
public final class PacketBuilder {
    public final int route;
    public final int seq;
    public final int cmd;
    public final byte[] payload;

    public PacketBuilder(int route, int seq, int cmd, byte[] payload) {
        this.route = route;
        this.seq = seq;
        this.cmd = cmd;
        this.payload = payload;
    }

    public byte[] build() {
        // The frame is 11 header bytes plus 2 checksum bytes. The length field has 10 bits, so len
        // must not exceed 1023, which allows at most 1010 payload bytes.
        int len = 13 + payload.length;
        byte[] frame = new byte[len];
        frame[0] = 0x55;
        frame[1] = (byte) len;
        // Bits 0-1 carry bits 8-9 of the length, and the 4 sets bit 2 for version 1. Example: a
        // 3-byte payload gives len 16, frame[1] 0x10 and frame[2] 0x04.
        frame[2] = (byte) (((len >> 8) & 3) | 4);
        frame[3] = (byte) MediaImportCodec.crc8(new byte[]{frame[0], frame[1], frame[2]});
        frame[4] = (byte) route;
        frame[5] = (byte) (route >> 8);
        frame[6] = (byte) seq;
        frame[7] = (byte) (seq >> 8);
        frame[8] = (byte) cmd;
        frame[9] = (byte) (cmd >> 8);
        frame[10] = (byte) (cmd >> 16);
        System.arraycopy(payload, 0, frame, 11, payload.length);
        // crc16 covers every byte before its own two, so it is computed last.
        int crc = MediaImportCodec.crc16(java.util.Arrays.copyOf(frame, len - 2));
        frame[len - 2] = (byte) crc;
        frame[len - 1] = (byte) (crc >> 8);
        return frame;
    }
}
