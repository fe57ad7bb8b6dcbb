/*
 * Owns one DatagramSocket and the sequence state of a session. header builds every packet's 8-byte
 * header from sessionId and sequence, and sendCommandPacket appends the ack block and payload and
 * sends the result. receive reads packets until a deadline and updates channel, receivedAck and
 * receivedSeq, so the next ack block reports them. socket and targetIp are volatile and read once
 * into locals, so a close from another thread ends a receive loop instead of causing a null
 * dereference.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.collections.ArraysKt;

/**
 * The camera's UDP datalink. Every packet starts with an 8-byte header: length (header included),
 * session id, sequence, type (0 handshake, 4 keep-alive, 5 command), crc8 of the first 7 bytes;
 * 16-bit values low byte first. The camera's handshake reply carries its sequence channel in its
 * first two payload bytes; its other packets carry the last sequence it received from us there.
 */
public final class DroneLink {
    public final NextFunction log;
    public final int port;
    public final boolean bindLocalPort;
    /** A relay answers with its own session id, so packets are not filtered by session. */
    public final boolean relayMode;
    /**
     * Both must be set before anything goes out; send returns false while either is null.
     */
    public volatile InetAddress targetIp;
    public volatile DatagramSocket socket;
    public int sessionId;
    public int base;
    public int channel;
    public int sequence;
    public int receivedSeq;
    public int receivedAck;
    public int packetCount;
    public int commandSeq;
    public int frameCounter;
    public int requestSeq;

    public DroneLink(NextFunction log, int port, boolean bindLocalPort, boolean relayMode) {
        this.log = log;
        this.port = port;
        this.bindLocalPort = bindLocalPort;
        this.relayMode = relayMode;
    }

    public static byte[] toBytes(int value) {
        // Low byte first: 0x1234 gives {0x34, 0x12}. Bits above 16 are dropped.
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    private static int readUInt16(byte[] bytes, int off) {
        // Masking with 255 reads each byte unsigned, so the bytes {0xFF, 0x01} give 0x01FF = 511,
        // not a negative value.
        return (bytes[off] & 255) | ((bytes[off + 1] & 255) << 8);
    }

    public byte[] header(int type, int length) {
        int total = 8 + length;
        // length is the body size, and the length field adds 8 for the header itself. Byte 7
        // starts as 0 and is replaced by the crc below.
        byte[] header = {(byte) total, (byte) (total >> 8), (byte) sessionId, (byte) (sessionId >> 8),
                (byte) sequence, (byte) (sequence >> 8), (byte) type, 0};
        // The crc covers bytes 0 to 6 only, since byte 7 holds it.
        header[7] = (byte) MediaImportCodec.crc8(Arrays.copyOf(header, 7));
        return header;
    }

    /** The 12 bytes after a command packet's header: receivedSeq, receivedAck, channel, packetCount, 0, 0. */
    public byte[] ackBlock() {
        // Each value is written as 16 bits, low byte first, into bytes 0 to 7; bytes 8 to 11 stay
        // 0.
        int[] values = {receivedSeq, receivedAck, channel, packetCount};
        byte[] block = new byte[12];
        for (int i = 0; i < values.length; i++) {
            block[2 * i] = (byte) values[i];
            block[2 * i + 1] = (byte) (values[i] >> 8);
        }
        return block;
    }

    /** Sends payload in a command packet (type 5: header, ack block, payload); the sequence moves on only when it goes. */
    public void sendCommandPacket(byte[] payload) {
        // packetCount rises even when the send fails, while the sequence below advances only on
        // success.
        packetCount++;
        // The body length is 12 for the ack block plus the payload. Example: a 4-byte payload
        // gives a 24-byte packet with 24 in its length field.
        if (send(ArraysKt.plus(ArraysKt.plus(header(5, 12 + payload.length), ackBlock()), payload))) {
            // The sequence steps by 8 and wraps at 16 bits, so 65528 + 8 becomes 0.
            sequence = (sequence + 8) & 65535;
        }
    }

    /** False when there is no socket or the send fails. */
    public boolean send(byte[] packet) {
        // socket is read once, so a concurrent close cannot null it between the check and the
        // send.
        DatagramSocket s = socket;
        if (s == null || targetIp == null) {
            return false;
        }
        try {
            s.send(new DatagramPacket(packet, packet.length, targetIp, port));
            return true;
        } catch (IOException e) {
            log.invoke("datalink: send failed (" + e.getMessage() + ")");
            return false;
        }
    }

    /**
     * The packets that arrive within about timeoutMillis, headers included; packets of another
     * session and malformed ones are dropped.
     */
    public ArrayList receive(long timeoutMillis) {
        ArrayList packets = new ArrayList();
        DatagramSocket s = socket;
        // The deadline is only checked between receives. A blocked receive returns only on a
        // packet, the socket's own timeout or a close.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        // Datagrams longer than 4096 bytes are cut to the buffer size by DatagramSocket.
        byte[] buffer = new byte[4096];
        while (s != null && System.currentTimeMillis() < deadline) {
            DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(datagram);
            } catch (SocketTimeoutException e) {
                // A socket read timeout just goes back to recheck the deadline.
                continue;
            } catch (IOException e) {
                // Any other IOException, including one from the socket being closed, ends the loop
                // and returns the packets gathered so far.
                break;
            }
            // The shared buffer is reused, so each packet is copied out at its real length before
            // the next receive.
            byte[] packet = Arrays.copyOf(datagram.getData(), datagram.getLength());
            // Dropped: packets shorter than the header, a crc mismatch, or, outside relay mode, a
            // session id in bytes 2 and 3 other than ours.
            if (packet.length < 8 || MediaImportCodec.crc8(Arrays.copyOf(packet, 7)) != (packet[7] & 255)
                    || (!relayMode && readUInt16(packet, 2) != sessionId)) {
                continue;
            }
            int type = packet[6] & 255;
            // The two bytes after the header are read only when present, so a bare 8-byte header
            // changes no state.
            if (packet.length >= 10) {
                if (type == 0) {
                    // A handshake reply sets the channel that later ack blocks echo back.
                    channel = readUInt16(packet, 8);
                } else {
                    receivedAck = readUInt16(packet, 8);
                }
            }
            if (type == 5) {
                // Only command packets update receivedSeq, which is taken from header bytes 4 and
                // 5.
                receivedSeq = readUInt16(packet, 4);
            }
            packets.add(packet);
        }
        return packets;
    }

    public void close() {
        DatagramSocket s = socket;
        // Cleared before closing, so sends and new receive loops see no socket while the close is
        // under way.
        socket = null;
        if (s != null) {
            s.close();
        }
    }
}
