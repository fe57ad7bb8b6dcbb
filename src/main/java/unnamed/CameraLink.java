/*
 * Keeps a UDP datalink session with a camera and turns the status frames it sends into a cached
 * CameraStatus. connect must run first: it opens the socket, picks a random session id and base,
 * retries a handshake, and then sends keep-alives while receiving. After that, sendCommand,
 * sendRequest and sendKeepAlive build packets from the DroneLink's sequence counters. Incoming
 * frames go through fold and onMessage, which update cachedStatus field by field and keep the old
 * value when a reading is out of range. publishState then tells statusListener, but only when a
 * coarse snapshot of the status changes.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.random.Random;

public abstract class CameraLink {

    /**
     * Zero means no handshake has succeeded yet, and millisSinceHandshake reports Long.MAX_VALUE
     * for that case.
     */
    public volatile long lastHandshakeTime;
    public volatile Boolean playbackMode; // null until the camera first reports it
    public final int port;
    public final boolean tcpHandshake;
    public final NextFunction log;
    public final DroneLink session;
    public final boolean relayMode;
    public volatile NextFunction statusListener;
    public volatile NextFunction handshakeListener;
    public volatile boolean running;
    /**
     * Replaced with a fresh copy on every update instead of being changed in place, so a reader
     * holding the old object sees a consistent snapshot.
     */
    public CameraStatus cachedStatus;
    /**
     * The three last*Log strings start empty, and every snapshot holds at least one "|", so the
     * first status, battery or storage report always counts as a change.
     */
    public String lastBatteryLog;
    public String lastStatsLog;
    public String lastStorageLog;
    public volatile boolean handshakeDone;
    public volatile boolean ready;

    public CameraLink(NextFunction log, int port, boolean tcpHandshake, boolean relayMode) {
        this.log = log;
        this.port = port;
        this.tcpHandshake = tcpHandshake;
        this.session = new DroneLink(log, port, relayMode, relayMode);
        this.relayMode = relayMode;
        this.cachedStatus = new CameraStatus();
        this.lastStatsLog = "";
        this.lastBatteryLog = "";
        this.lastStorageLog = "";
    }

    /**
     * Byte counts are divided by 1024 and voltage by 50, so small drifts do not notify the
     * listener. For example, 3820 mV and 3849 mV both give 76 and count as unchanged, while 3850
     * mV gives 77.
     */
    public final void publishState() {
        CameraStatus cameraStatus = this.cachedStatus;
        // The snapshot only serves as a change key; the listener receives the full cachedStatus
        // object.
        String snapshot = cameraStatus.batteryLevel + "|" + cameraStatus.sdTotal / 1024 + "|" + cameraStatus.sdFree / 1024 + "|" + cameraStatus.internalFree / 1024 + "|" + cameraStatus.storageFree / 1024 + "|" + cameraStatus.storageTotal / 1024 + "|" + cameraStatus.docked + "|" + cameraStatus.charging + "|" + cameraStatus.voltageMillivolts / 50;
        if (!snapshot.equals(this.lastStatsLog)) {
            this.lastStatsLog = snapshot;
            NextFunction listCallback = this.statusListener;
            if (listCallback != null) {
                listCallback.invoke(this.cachedStatus);
            }
        }
    }

    /** Receives for about timeoutMillis and folds what came into cachedStatus. */
    public final void receiveFor(long timeoutMillis) throws InterruptedException {
        // With the base pollFrames returning an empty list, this only republishes, and that fires
        // only if cachedStatus changed since the last publish.
        fold(pollFrames(timeoutMillis));
    }

    /** Folds the status frames among frames (Frame(set, id, payload)) into cachedStatus and publishes a change. */
    public final void fold(List frames) {
        // Frame holds the command set in first, the id in second and the payload in third,
        // matching what parseFrames builds.
        for (Object found : frames) {
            Frame frame = (Frame) found;
            onMessage((byte[]) frame.third, (Integer) frame.first, (Integer) frame.second);
        }
        publishState();
    }

    /**
     * Returns false after 20 unanswered handshake attempts, with the socket closed. connectArgs,
     * if given, receives the packets from the first 400 ms receive after the handshake.
     */
    public final boolean connect(String host, Consumer connectArgs) throws SocketException, UnknownHostException {
        // Cleared first so nothing treats the session as usable until a handshake reply arrives.
        this.handshakeDone = false;
        DroneLink link = this.session;
        int localPort = link.port;
        link.targetIp = InetAddress.getByName(host);
        DatagramSocket udpSocket;
        // If the configured local port cannot be bound, the failure is logged and an ephemeral
        // port is used instead. An exception from that second DatagramSocket still propagates.
        if (link.bindLocalPort) {
            Object result;
            try {
                result = new DatagramSocket(localPort);
            } catch (Throwable e) {
                result = new FailureWrapper(e);
            }
            Throwable error = ResultUtils.exceptionOrNull(result);
            if (error != null) {
                link.log.invoke("datalink: local udp/" + localPort + " unavailable (" + error.getMessage() + ") \u2014 falling back");
            }
            udpSocket = (DatagramSocket) (ResultUtils.exceptionOrNull(result) != null ? new DatagramSocket() : result);
        } else {
            udpSocket = new DatagramSocket();
        }
        link.socket = udpSocket;
        // The 200 ms timeout stops socket reads from blocking forever.
        udpSocket.setSoTimeout(200);
        Random random = Random.Default;
        // The session id is drawn from 0 to 65533.
        link.sessionId = random.nextInt(65534);
        // Clearing the low three bits makes the base a multiple of 8 below 61440. For example, a
        // draw of 0x04D7 becomes 0x04D0.
        link.channel = link.base = random.nextInt(61440) & 0xfff8;
        link.receivedSeq = 0;
        link.receivedAck = 0;
        byte[] reply = null;
        // Optional TCP step: connect to port 7001 within 1200 ms, write the built handshake bytes,
        // wait 400 ms and close. The inner catch closes the socket and rethrows, and the outer
        // catch swallows the error so the UDP handshake still runs.
        if (this.tcpHandshake) {
            // Best-effort wake-up over TCP; any failure here is ignored.
            try {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(this.session.targetIp, 7001), 1200);
                    OutputStream outputStream = socket.getOutputStream();
                    outputStream.write(HandshakeData.build(6, "osmo", null));
                    socket.getOutputStream().flush();
                    Thread.sleep(400L);
                } catch (Throwable e) {
                    Closeables.closeFinally(socket, e);
                    throw e;
                }
                socket.close();
            } catch (Throwable ignored) {
            }
        }
        DroneLink droneLink = this.session;
        byte[] handshakes = hexToBytes("000064006400c005140000640000019001c005140000640014006400c00514000064000101040102");
        int base = this.session.base;
        // The base is stored little-endian in the first two bytes. For example, base 0x1238 gives
        // bytes 0x38, 0x12.
        handshakes[0] = (byte) (base & 255);
        handshakes[1] = (byte) ((base >> 8) & 255);
        int attempt = 0;
        attempts:
        while (attempt < 20) {
            if (droneLink.send(ArraysKt.plus(droneLink.header(0, handshakes.length), handshakes))) {
                // The sequence only moves forward by 8 when the send reports success.
                droneLink.sequence = (droneLink.sequence + 8) & 65535;
            }
            ArrayList packets = droneLink.receive(350L);
            int size = packets.size();
            int index = 0;
            byte[] packet;
            // Scans this attempt's packets for the first one at least 8 bytes long with a zero
            // byte 6. If none matches, the labelled continue starts the next attempt.
            do {
                if (index >= size) {
                    attempt++;
                    continue attempts;
                }
                packet = (byte[]) packets.get(index);
                index++;
            } while (packet.length < 8 || (packet[6] & 255) != 0);
            reply = packet;
            break;
        }
        if (reply == null) {
            this.log.invoke("datalink: handshake FAILED on udp/" + this.port);
            this.session.close();
            return false;
        }
        // Subclasses read session details from the reply here, before handshakeDone is set and
        // listeners are told.
        onHandshakeReply(reply);
        this.handshakeDone = true;
        this.log.invoke("datalink: handshake OK on udp/" + this.port);
        NextFunction listener = this.handshakeListener;
        if (listener != null) {
            // The handshake listener gets 8 after the reply and 16 once the keep-alive rounds
            // finish.
            listener.invoke(8);
        }
        // Five receive-and-keep-alive rounds of 400 ms each, about 2 seconds, before the session
        // is treated as ready.
        for (int round = 0; round < 5; round++) {
            ArrayList received = this.session.receive(400L);
            if (round == 0 && connectArgs != null) {
                connectArgs.accept(received);
            }
            sendKeepAlive();
        }
        // The data sequence restarts 8 past the channel and wraps at 16 bits. For example, channel
        // 0xFFFC gives 0x0004.
        this.session.sequence = (this.session.channel + 8) & 65535;
        NextFunction latestListener = this.handshakeListener;
        if (latestListener != null) {
            latestListener.invoke(16);
        }
        this.log.invoke(String.format("datalink: session=0x%04x base=0x%04x channel=0x%04x", Arrays.copyOf(new Object[]{Integer.valueOf(this.session.sessionId), Integer.valueOf(this.session.base), Integer.valueOf(this.session.channel)}, 3)));
        // Outside relay mode, a channel that no longer equals the base is only logged as a
        // warning; the connection still succeeds.
        if (!this.relayMode && this.session.channel != this.session.base) {
            this.log.invoke("datalink: peer answered on its own sequence channel, not the base we proposed \u2014 it may be holding a session from a previous connection");
        }
        this.lastHandshakeTime = System.currentTimeMillis();
        return true;
    }

    public void onHandshakeReply(byte[] reply) {
    }

    /**
     * The default returns an empty list, so subclasses that receive frames must override it.
     */
    public List pollFrames(long back) throws InterruptedException {
        return EmptyList.INSTANCE;
    }

    public abstract void close();

    public abstract List scan(String host) throws IOException;

    public abstract List drain();

    public abstract Integer parseResponse(ArrayList arrayList) throws IOException, InterruptedException;

    /**
     * Clears running before closing the session, so loops that check running can exit.
     */
    public void stop() {
        this.running = false;
        this.session.close();
    }

    public final long millisSinceHandshake() {
        if (this.lastHandshakeTime == 0L) {
            return Long.MAX_VALUE;
        }
        return System.currentTimeMillis() - this.lastHandshakeTime;
    }

    public List receive(MediaItem mediaItem) throws InterruptedException {
        return Equality.listOf(mediaItem);
    }

    /**
     * The packet type is the channel with the flag moved to bit 5, shifted into the second byte
     * and or-ed with 2. For example, channel 2 and flag 1 give 0x2202.
     */
    public final void sendCommand(int target, int action, byte[] data, int channel, int flag, int extra) {
        DroneLink session = this.session;
        int mbChannel = (channel | (flag << 5)) << 8;
        // The address puts the target in byte 1, the action in byte 2 and extra in bits 5 and up.
        PacketBuilder mbPacket = new PacketBuilder(mbChannel | 2, session.commandSeq, (target << 8) | (extra << 5) | (action << 16), data);
        byte[] mbPayload = mbPacket.build();
        // commandSeq advances by one per command and wraps at 65535.
        session.commandSeq = (session.commandSeq + 1) & 65535;
        session.sendCommandPacket(mbPayload);
    }

    /**
     * The keep-alive body is the received sequence, the received ack and the base, followed by two
     * zero bytes.
     */
    public final void sendKeepAlive() {
        DroneLink session = this.session;
        byte statusFlag = 0;
        byte[] receivedSeqBytes = DroneLink.toBytes(session.receivedSeq);
        byte[] receivedAckBytes = DroneLink.toBytes(session.receivedAck);
        byte[] combined = ArraysKt.plus(receivedSeqBytes, receivedAckBytes);
        byte[] baseBytes = DroneLink.toBytes(session.base);
        byte[] withBase = ArraysKt.plus(combined, baseBytes);
        byte[] keepAliveData = ArraysKt.plus(withBase, new byte[]{statusFlag, statusFlag});
        // The keep-alive header is always built with sequence 0.
        int originalSeq = session.sequence;
        // The caller's sequence is restored straight after the header is built, so keep-alives do
        // not use up data sequence numbers.
        session.sequence = 0;
        byte[] wrapped = session.header(4, keepAliveData.length);
        session.sequence = originalSeq;
        byte[] payload = ArraysKt.plus(wrapped, keepAliveData);
        session.send(payload);
    }

    // Frame layout: 0x55, 10-bit length, header crc8, ..., cmd set at +9, cmd id at +10, payload, crc16.
    public static ArrayList parseFrames(byte[] bytes) {
        ArrayList frames = new ArrayList<>();
        int off = 0;
        while (off + 13 <= bytes.length) {
            if ((bytes[off] & 255) != 85) {
                off++;
                continue;
            }
            int next = off + 1;
            int lenLow = bytes[next] & 255;
            int lenHigh = bytes[off + 2] & 255;
            int totalLen = (lenLow | (lenHigh << 8)) & 1023;
            // A length of 13 is the bare header plus CRC and gives an empty payload.
            if ((lenHigh >> 2) == 1 && totalLen >= 13) {
                int end = totalLen + off;
                if (end <= bytes.length) {
                    int headerCrcPos = off + 3;
                    if (MediaImportCodec.crc8(ArraysKt.copyOfRange(bytes, off, headerCrcPos)) == (bytes[headerCrcPos] & 255)) {
                        int bodyEnd = end - 2;
                        byte[] body = ArraysKt.copyOfRange(bytes, off, bodyEnd);
                        int crcLow = bytes[bodyEnd] & 255;
                        // The trailing CRC16 is little-endian and covers everything before it.
                        int storedCrc = ((bytes[end - 1] & 255) << 8) | crcLow;
                        if (MediaImportCodec.crc16(body) == storedCrc) {
                            frames.add(new Frame(Integer.valueOf(bytes[off + 9] & 255), Integer.valueOf(bytes[off + 10] & 255), ArraysKt.copyOfRange(bytes, off + 11, bodyEnd)));
                        }
                    }
                }
            }
            // Even after a good frame the scan moves on by just one byte, so later frames are
            // found by searching for the next 0x55.
            off = next;
        }
        return frames;
    }

    /**
     * Each branch handles one set/id pair of a minimum length and returns. Shorter payloads fall
     * through and are ignored. Readings outside their valid range keep the previous cachedStatus
     * value.
     */
    public final void onMessage(byte[] bytes, int channel, int opcode) {
        boolean playback = channel == 2 && opcode == 128 && bytes.length >= 13;
        if (playback) {
            // Bit 30 of the first little-endian word carries the playback flag. It is logged only
            // when it changes, and the first report always logs because the field starts as null.
            int flags = (int) readUInt32LE(bytes, 0);
            boolean playbackMode = (flags & 1073741824) != 0;
            if (!Equality.areEqual(this.playbackMode, Boolean.valueOf(playbackMode))) {
                this.playbackMode = Boolean.valueOf(playbackMode);
                this.log.invoke("camera reports playback mode: ".concat(playbackMode ? "YES" : "no"));
            }
            int recordValue = (int) readUInt32LE(bytes, 5);
            int remainingValue = (int) readUInt32LE(bytes, 9);
            CameraStatus curr = this.cachedStatus;
            // Values are accepted up to 50,000,000. The int cast turns a raw word of 2^31 or more
            // into a negative number, so 0xFFFFFFFF becomes -1 and keeps the old value. A record
            // value of 0 is also rejected here, while a remaining value of 0 is allowed.
            int updRecord = (1 > recordValue || recordValue >= 50000001) ? curr.storageTotal : recordValue;
            int updRemaining = (remainingValue < 0 || remainingValue >= 50000001) ? curr.storageFree : remainingValue;
            this.cachedStatus = CameraStatus.copy(curr, 0, updRemaining, updRecord, 0, 0, 0, 0, null, 0, 0, false, false, 4089);
            return;
        }
        boolean storage = channel == 2 && opcode == 220 && bytes.length >= 22;
        if (storage) {
            int sdTotal = (int) readUInt32LE(bytes, 6);
            int sdFree = (int) readUInt32LE(bytes, 10);
            // Sizes for the built-in store are present only in payloads of 32 bytes or more.
            // Without them, both built-in values are set to 0 instead of being kept.
            boolean hasInternal = bytes.length >= 32;
            int internalTotal = hasInternal ? (int) readUInt32LE(bytes, 24) : 0;
            int internalFree = hasInternal ? (int) readUInt32LE(bytes, 28) : 0;
            // The log key includes the payload length, so a change in payload size alone triggers
            // a new log line.
            String snapshot = bytes.length + "|" + sdTotal + "|" + sdFree + "|" + internalTotal + "|" + internalFree;
            if (!snapshot.equals(this.lastStorageLog)) {
                this.lastStorageLog = snapshot;
                this.log.invoke("storage: 0x02/0xdc " + bytes.length + "B stores=" + (bytes[2] & 255) + " first=" + sdTotal + "/" + sdFree + " MB" + (hasInternal ? " built-in=" + internalTotal + "/" + internalFree + " MB" : " (no built-in block)"));
            }
            // A zero size after a known one is treated as a glitch and ignored.
            boolean spurious = sdTotal == 0 && this.cachedStatus.sdTotal > 0;
            CameraStatus prev = this.cachedStatus;
            int sdTotalNew = (sdTotal < 0 || sdTotal >= 50000001 || spurious) ? prev.sdTotal : sdTotal;
            int sdFreeNew = (sdFree < 0 || sdFree >= 50000001 || spurious) ? prev.sdFree : sdFree;
            int internalTotalNew = !hasInternal ? 0 : (internalTotal < 0 || internalTotal >= 50000001) ? prev.internalTotal : internalTotal;
            int internalFreeNew = 0;
            if (hasInternal) {
                internalFreeNew = (internalFree >= 0 && internalFree < 50000001) ? internalFree : prev.internalFree;
            }
            this.cachedStatus = CameraStatus.copy(prev, 0, 0, 0, sdTotalNew, sdFreeNew, internalTotalNew, internalFreeNew, null, 0, 0, false, false, 3975);
            return;
        }
        boolean modelData = channel == 4 && opcode == 5;
        if (modelData) {
            return;
        }
        boolean firmware = channel == 0 && opcode == 0 && bytes.length >= 6;
        if (firmware) {
            String v = new String(bytes, StandardCharsets.UTF_8);
            Pattern pattern = Pattern.compile("\\d{2}\\.\\d{2}\\.\\d{2}\\.\\d{2}");
            Matcher matcher = pattern.matcher(v);
            RegexMatchHolder m = RuntimeSupport.findMatch(matcher, 0, v);
            String model;
            if (m == null) {
                // No dotted version found: take the last NUL-separated part of sensible length that holds a digit.
                Iterable parts = StringSplitter.split(v, new char[]{'\0'});
                ArrayList cleaned = new ArrayList<>(ListUtils.sizeOrDefault(parts));
                for (String part : (Iterable<String>) parts) {
                    cleaned.add(StringSplitter.trim(part).toString());
                }
                // Walks the parts from the end, so the last one that qualifies wins.
                ListIterator it = cleaned.listIterator(cleaned.size());
                Object candidate;
                search:
                while (true) {
                    if (!it.hasPrevious()) {
                        candidate = null;
                        break;
                    }
                    candidate = it.previous();
                    String el = (String) candidate;
                    int length = el.length();
                    // A part qualifies if it has 4 to 24 characters and contains a digit. If no
                    // part qualifies, the model stays null and cachedStatus is left unchanged.
                    if (4 <= length && length < 25) {
                        for (int pos = 0; pos < el.length(); pos++) {
                            if (Character.isDigit(el.charAt(pos))) {
                                break search;
                            }
                        }
                    }
                }
                model = (String) candidate;
            } else {
                model = m.matcher.group();
            }
            if (model != null && !StringSplitter.isBlank(model)) {
                this.cachedStatus = CameraStatus.copy(this.cachedStatus, 0, 0, 0, 0, 0, 0, 0, model, 0, 0, false, false, 3967);
            }
            return;
        }
        // Payloads of 21 to 33 bytes update only the charge level. Payloads of 34 bytes or more
        // also update voltage, current, dock and charging state.
        boolean battery = channel == 13 && opcode == 2 && bytes.length >= 21;
        if (battery) {
            if (bytes.length >= 34) {
                // Voltage is a 16-bit little-endian value at offset 1 and is accepted only from
                // 2000 to 5000 mV. The current is a signed 32-bit value at offset 5 and is stored
                // without a range check.
                int mv = (bytes[1] & 255) | ((bytes[2] & 255) << 8);
                int ma = (bytes[5] & 255) | ((bytes[6] & 255) << 8) | ((bytes[7] & 255) << 16) | ((bytes[8] & 255) << 24);
                boolean docked = (bytes[27] & 255) != 0;
                boolean charging = (bytes[32] & 255) == 1;
                CameraStatus curr = this.cachedStatus;
                int mvNew = (2000 <= mv && mv < 5001) ? mv : curr.voltageMillivolts;
                this.cachedStatus = CameraStatus.copy(curr, 0, 0, 0, 0, 0, 0, 0, null, mvNew, ma, docked, charging, 255);
                // The battery log key keeps only the sign of the current, so changes in its size
                // alone do not produce new log lines.
                String batteryKey = docked + "|" + charging + "|" + (ma == 0 ? "0" : ma < 0 ? "-" : "+");
                if (!batteryKey.equals(this.lastBatteryLog)) {
                    this.lastBatteryLog = batteryKey;
                    this.log.invoke(String.format("battery: %d%% %dmV %+dmA docked=%s charging=%s", Arrays.copyOf(new Object[]{Integer.valueOf(bytes[20] & 255), Integer.valueOf(mv), Integer.valueOf(ma), Boolean.valueOf(docked), Boolean.valueOf(charging)}, 5)));
                }
            }
            int soc = bytes[20] & 255;
            // The charge byte at offset 20 is used only when it is at most 100.
            if (soc >= 0 && soc < 101) {
                this.cachedStatus = CameraStatus.copy(this.cachedStatus, soc, 0, 0, 0, 0, 0, 0, null, 0, 0, false, false, 4094);
            }
        }
    }

    // Searches the packets for the first frame with the given command set and id and returns its payload.
    public static byte[] findPayload(ArrayList packets, int cmdSet, int cmdId) {
        int size = packets.size();
        int index = 0;
        while (index < size) {
            byte[] bytes = (byte[]) packets.get(index);
            index++;
            int off = 0;
            while (true) {
                int payloadStart = off + 11;
                if (payloadStart > bytes.length) {
                    break;
                }
                if ((bytes[off] & 255) != 85) {
                    off++;
                    continue;
                }
                int next = off + 1;
                int totalLen = ((bytes[next] & 255) | ((bytes[off + 2] & 255) << 8)) & 1023;
                if (totalLen >= 13) {
                    int end = totalLen + off;
                    if (end <= bytes.length) {
                        int headerCrcPos = off + 3;
                        if (MediaImportCodec.crc8(ArraysKt.copyOfRange(bytes, off, headerCrcPos)) == (bytes[headerCrcPos] & 255)) {
                            if ((bytes[off + 9] & 255) == cmdSet && (bytes[off + 10] & 255) == cmdId) {
                                byte[] payload = ArraysKt.copyOfRange(bytes, payloadStart, end - 2);
                                if (payload.length != 0) {
                                    return payload;
                                }
                            }
                            off = end;
                            continue;
                        }
                    }
                }
                off = next;
            }
        }
        return null;
    }

    /**
     * Whitespace is removed first, and an odd trailing digit is dropped. For example, "0a 1" gives
     * the single byte 0x0A.
     */
    public static byte[] hexToBytes(String hex) {
        StringBuilder builder = new StringBuilder();
        int length = hex.length();
        for (int pos = 0; pos < length; pos++) {
            char c = hex.charAt(pos);
            if (!CharUtil.isWhitespaceOrSpace(c)) {
                builder.append(c);
            }
        }
        String digits = builder.toString();
        int count = digits.length() / 2;
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            int pos = i * 2;
            int high = CharUtil.hexDigitToInt(digits.charAt(pos)) << 4;
            bytes[i] = (byte) (CharUtil.hexDigitToInt(digits.charAt(pos + 1)) | high);
        }
        return bytes;
    }

    public static byte[] toLittleEndian(int value) {
        // Least significant byte first: 0x01020304 becomes 04 03 02 01.
        return new byte[]{(byte) (value & 255), (byte) ((value >> 8) & 255), (byte) ((value >> 16) & 255), (byte) ((value >> 24) & 255)};
    }

    public static void sendRequest(CameraSession client, int target, int cmdId, int cmdSet, byte[] data) {
        DroneLink session = client.session;
        // For id 81, a payload that is itself a frame gets a new counter byte at offset frameLen +
        // 5. The write goes into a copy, so the caller's array is unchanged.
        if (cmdId == 81 && data.length >= 13 && (data[0] & 255) == 85) {
            // The frame length here comes from byte 1 plus the low two bits of byte 2.
            int frameLen = (data[1] & 255) | ((data[2] & 3) << 8);
            if (13 <= frameLen && frameLen <= data.length && data.length >= frameLen + 6) {
                data = Arrays.copyOf(data, data.length);
                data[frameLen + 5] = (byte) (++session.frameCounter & 255);
            }
        }
        // The set goes to the frame's byte 9 and the id to byte 10, where parseFrames reads them.
        int address = (cmdSet << 8) | (cmdId << 16);
        // Id 81 uses its own wrapping counter; every other request is sent with the fixed sequence
        // 10.
        int seq = cmdId == 81 ? ++session.requestSeq & 65535 : 10;
        session.sendCommandPacket(new PacketBuilder(target, seq, address, data).build());
    }

    /**
     * Reads four bytes little-endian as an unsigned value. For example, 10 27 00 00 gives 10000.
     * The caller must make sure off + 3 is inside the array.
     */
    public static long readUInt32LE(byte[] bytes, int off) {
        long low = (bytes[off] & 0xffL) | ((bytes[off + 1] & 0xffL) << 8) | ((bytes[off + 2] & 0xffL) << 16);
        return ((bytes[off + 3] & 0xffL) << 24) | low;
    }
}
