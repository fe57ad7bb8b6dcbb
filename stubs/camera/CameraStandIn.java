// Stand-in for the wireless camera (an outside device), on 127.0.0.1 only: what it answers over
// Bluetooth LE (wake, pairing, camera info, its Wi-Fi access point), who may join that access point,
// the UDP datalink peer that CameraLink/DroneLink talk to (handshake, keep-alives, heartbeat status,
// media list, delete) and the HTTP media server that HttpFetcher, the preview and the quick share
// call (/v2?storage=N&path=P, a folder's path answering its listing, or /v1?file_index=H&file_subtype=S:
// HEAD, GET with Range; also as the proxy of the camera's Wi-Fi network, which names the camera's own
// address). Video sidecars (.LRF/.XRF) are served but not listed, as a camera keeps them.
package camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class CameraStandIn {
    public final DatagramSocket udp;
    public final HttpServer http;
    /** What the camera advertises and reports: its name, product id (CameraModel), access point and charge in percent. */
    public volatile String name = "Camera", ssid = "Camera-AP", password = "12345678";
    public volatile int productId = 21, battery = 80;
    /** Whether it gives the Wi-Fi password over BLE, and whether it was ever activated. */
    public volatile boolean sharesPassword = true, activated = true;
    /** A pairing from an unknown client: "yes" approved about 1 s later, "no" refused then, "wait" approved by approve(). */
    public volatile String approve = "yes";
    /** Client ids the camera pairs with at once. */
    public final Set<String> approved = ConcurrentHashMap.newKeySet();
    /** silent: the datalink answers nothing; wifiUp false: the access point is gone (nothing answers over Wi-Fi); dropNext: the next download's connection breaks halfway through the body. */
    public volatile boolean silent, wifiUp = true, dropNext;
    /** Gets the frames the camera sends over BLE later, unasked (a pairing answered after a while). */
    public volatile Consumer<byte[]> bleListener;
    /** Files by camera path ("/DCIM/100MEDIA/IMG_0001.JPG"), and each one's metadata (media). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, Media> media = new ConcurrentHashMap<>();
    /** Handshakes answered, and keep-alives of the current session whose base matches. */
    public final AtomicInteger handshakes = new AtomicInteger(), keepAlives = new AtomicInteger();
    private final Map<String, Integer> waiting = new ConcurrentHashMap<>();
    private int session = -1, base, lastSeq, ownSeq, handles;

    /** A file's metadata. A file named as another's thumbnail or companion is not listed on its own. */
    public static final class Media {
        public int storage, handle, duration;
        public String date, thumbnail = "", companion = "";
        public boolean locked, favourite;
    }

    private record Frame(int set, int id, int seq, byte[] payload) {
    }

    public CameraStandIn() throws IOException {
        udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/v2", this::serve);
        http.createContext("/v1", this::serve);
        http.start();
        Thread datalink = new Thread(this::datalink, "camera datalink");
        datalink.setDaemon(true);
        datalink.start();
    }

    /** The datalink's UDP port. */
    public int port() {
        return udp.getLocalPort();
    }

    /** The media server's port. */
    public int httpPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        udp.close();
        http.stop(0);
    }

    /** Adds a file in storage 0 with a new handle, dated a minute after the file added before it. */
    public synchronized Media add(String path, byte[] bytes) {
        Media m = new Media();
        m.handle = ++handles;
        m.date = LocalDateTime.of(2025, 6, 1, 12, 0).plusMinutes(handles).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        files.put(path, bytes);
        media.put(path, m);
        return m;
    }

    /** The frames the camera answers to what the app wrote over BLE (one frame or several). */
    public List<byte[]> ble(byte[] written) {
        List<byte[]> replies = new ArrayList<>();
        for (Frame f : frames(written, 0)) {
            try {
                byte[] answer = f.set != 0x53 ? null : switch (f.id) {
                    case 0x10 -> new byte[1];
                    case 0x20 -> pair(f);
                    case 0x07 -> le(5).put((byte) (activated ? 1 : 0)).putInt(productId).array();
                    case 0x0e -> text(activated ? ssid : "", activated && sharesPassword ? password : "");
                    default -> null;
                };
                if (answer != null) {
                    replies.add(frame(0x53, f.id, f.seq, answer));
                }
            } catch (RuntimeException malformed) {
                // A camera ignores what it can't read.
            }
        }
        return replies;
    }

    /** Approves the pairings waiting for the user (approve "wait"). */
    public void approve() {
        waiting.forEach((client, seq) -> {
            approved.add(client);
            later(seq, 0);
        });
        waiting.clear();
    }

    /** SetPairingPIN [type][len][pin][len][client id]: 0 paired, or 1 (waiting) and later 0 or 2 (refused). */
    private byte[] pair(Frame f) {
        int at = 2 + (f.payload[1] & 255);
        String client = new String(f.payload, at + 1, f.payload[at] & 255, UTF_8);
        if (approved.contains(client)) {
            return new byte[1];
        }
        if (approve.equals("wait")) {
            waiting.put(client, f.seq);
        } else {
            boolean yes = approve.equals("yes");
            CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS).execute(() -> {
                if (yes) {
                    approved.add(client);
                }
                later(f.seq, yes ? 0 : 2);
            });
        }
        return new byte[]{1};
    }

    private void later(int seq, int status) {
        Consumer<byte[]> listener = bleListener;
        if (listener != null) {
            listener.accept(frame(0x53, 0x20, seq, new byte[]{(byte) status}));
        }
    }

    /** Whether the access point lets in who joins with ssid and passphrase. */
    public boolean joins(String ssid, String passphrase) {
        return this.ssid.equals(ssid) && password.equals(passphrase);
    }

    // Datalink packets: 8-byte header (length, session, sequence, type, crc8 of 7 bytes), 16-bit
    // values low byte first. Type 0 handshake (payload starts with the proposed base), 4 keep-alive
    // (receivedSeq, receivedAck, base, 0, 0), 5 command (12-byte ack block, then frames).
    private void datalink() {
        byte[] buffer = new byte[4096];
        while (!udp.isClosed()) {
            DatagramPacket in = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(in);
            } catch (IOException e) {
                return;
            }
            byte[] p = Arrays.copyOf(in.getData(), in.getLength());
            if (silent || !wifiUp || p.length < 10 || u16(p, 0) != p.length || crc(p, 0, 7, 119, 0x8c) != (p[7] & 255)) {
                continue;
            }
            int type = p[6] & 255;
            if (type == 0) {
                session = u16(p, 2);
                base = u16(p, 8);
                lastSeq = u16(p, 4);
                ownSeq = base;
                handshakes.incrementAndGet();
                // A fresh camera takes the proposed base as its sequence channel.
                send(in.getSocketAddress(), 0, 0, new byte[]{(byte) base, (byte) (base >> 8)});
            } else if (u16(p, 2) != session) {
                continue;
            } else if (type == 4 && p.length >= 14 && u16(p, 12) == base) {
                keepAlives.incrementAndGet();
                send(in.getSocketAddress(), 4, 0, new byte[]{(byte) lastSeq, (byte) (lastSeq >> 8), 0, 0, 0, 0});
            } else if (type == 5) {
                lastSeq = u16(p, 4);
                List<byte[]> replies = new ArrayList<>();
                for (Frame f : frames(p, 20)) {
                    try {
                        replies.addAll(command(f));
                    } catch (RuntimeException malformed) {
                        // Ignored, as by the camera.
                    }
                }
                reply(in.getSocketAddress(), replies);
            }
        }
    }

    /** Answers a command frame: heartbeat (version, status, storage, battery), media list, delete. */
    private List<byte[]> command(Frame f) {
        if (f.set == 0 && f.id == 0) {
            return List.of(frame(0, 0, f.seq, (name + "\0" + "01.00.00.00").getBytes(UTF_8)),
                    frame(2, 0x80, f.seq, new byte[13]),
                    frame(2, 0xdc, f.seq, le(32).put(2, (byte) 2).putInt(6, 61000).putInt(10, 30500).putInt(24, 8000).putInt(28, 4000).array()),
                    frame(0x0d, 0x02, f.seq, le(34).putShort(1, (short) 3900).put(20, (byte) battery).array()));
        }
        List<byte[]> out = new ArrayList<>();
        if (f.set == 2 && f.id == 0x40) {
            // Newest first; thumbnails and companions go with their file.
            List<Map.Entry<String, Media>> listed = media.entrySet().stream().filter(e -> listed(e.getKey()))
                    .sorted(Comparator.comparing((Map.Entry<String, Media> e) -> e.getValue().date).thenComparing(e -> e.getValue().handle).reversed())
                    .toList();
            ByteBuffer asked = ByteBuffer.wrap(f.payload).order(ByteOrder.LITTLE_ENDIAN);
            int from = Math.min(asked.getInt(0), listed.size()), count = asked.getShort(4) & 65535;
            for (Map.Entry<String, Media> e : listed.subList(from, count == 0 ? listed.size() : Math.min(listed.size(), from + count))) {
                Media m = e.getValue();
                out.add(frame(2, 0x40, f.seq, String.join("|", e.getKey(), "" + m.storage, "" + files.get(e.getKey()).length, "" + m.handle,
                        m.date, "" + m.duration, m.locked ? "1" : "0", m.favourite ? "1" : "0", m.thumbnail, m.companion).getBytes(UTF_8)));
            }
            out.add(frame(2, 0x42, f.seq, le(4).putInt(listed.size()).array()));
        } else if (f.set == 2 && f.id == 0x41) {
            // All or nothing: status 1 when a handle is unknown or its file locked.
            Set<String> doomed = new HashSet<>();
            for (int i = 0; i < u16(f.payload, 0); i++) {
                int handle = ByteBuffer.wrap(f.payload).order(ByteOrder.LITTLE_ENDIAN).getInt(2 + 4 * i);
                String path = media.entrySet().stream().filter(e -> e.getValue().handle == handle && !e.getValue().locked)
                        .map(Map.Entry::getKey).findFirst().orElse(null);
                if (path == null) {
                    return List.of(frame(2, 0x41, f.seq, new byte[]{1, 0}));
                }
                doomed.add(path);
            }
            for (String path : doomed) {
                Media m = media.remove(path);
                files.keySet().removeAll(List.of(path, m.thumbnail, m.companion));
                media.keySet().removeAll(List.of(m.thumbnail, m.companion));
            }
            out.add(frame(2, 0x41, f.seq, new byte[2]));
        }
        return out;
    }

    /** Type-5 packets (ack block, then frames) of about 1200 bytes at most. */
    private void reply(SocketAddress to, List<byte[]> frames) {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        for (Iterator<byte[]> it = frames.iterator(); it.hasNext(); ) {
            if (packet.size() == 0) {
                packet.writeBytes(Arrays.copyOf(new byte[]{(byte) lastSeq, (byte) (lastSeq >> 8)}, 12));
            }
            packet.writeBytes(it.next());
            if (!it.hasNext() || packet.size() > 1200) {
                send(to, 5, ownSeq, packet.toByteArray());
                ownSeq = (ownSeq + 8) & 65535;
                packet.reset();
            }
        }
    }

    private void send(SocketAddress to, int type, int seq, byte[] payload) {
        int len = 8 + payload.length;
        byte[] p = Arrays.copyOf(new byte[]{(byte) len, (byte) (len >> 8), (byte) session, (byte) (session >> 8),
                (byte) seq, (byte) (seq >> 8), (byte) type, 0}, len);
        p[7] = (byte) crc(p, 0, 7, 119, 0x8c);
        System.arraycopy(payload, 0, p, 8, payload.length);
        try {
            udp.send(new DatagramPacket(p, p.length, to));
        } catch (IOException ignored) {
        }
    }

    /** A frame from the camera: 0x55, 10-bit length | version 1, crc8, route 0x021c, seq, attributes, set, id, payload, crc16. */
    private static byte[] frame(int set, int id, int seq, byte[] payload) {
        int len = 13 + payload.length;
        byte[] f = new byte[len];
        f[0] = 0x55;
        f[1] = (byte) len;
        f[2] = (byte) (((len >> 8) & 3) | 4);
        f[3] = (byte) crc(f, 0, 3, 119, 0x8c);
        f[4] = 0x1c;
        f[5] = 0x02;
        f[6] = (byte) seq;
        f[7] = (byte) (seq >> 8);
        f[9] = (byte) set;
        f[10] = (byte) id;
        System.arraycopy(payload, 0, f, 11, payload.length);
        int crc16 = crc(f, 0, len - 2, 13970, 0x8408);
        f[len - 2] = (byte) crc16;
        f[len - 1] = (byte) (crc16 >> 8);
        return f;
    }

    /** The whole frames with a good crc16 in b from offset at on. */
    private static List<Frame> frames(byte[] b, int at) {
        List<Frame> found = new ArrayList<>();
        while (at + 13 <= b.length) {
            int len = u16(b, at + 1) & 1023;
            if (b[at] == 0x55 && len >= 13 && at + len <= b.length && crc(b, at, at + len - 2, 13970, 0x8408) == u16(b, at + len - 2)) {
                found.add(new Frame(b[at + 9] & 255, b[at + 10] & 255, u16(b, at + 6), Arrays.copyOfRange(b, at + 11, at + len - 2)));
                at += len;
            } else {
                at++;
            }
        }
        return found;
    }

    /** Length-prefixed UTF-8 strings. */
    private static byte[] text(String... strings) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String s : strings) {
            byte[] b = s.getBytes(UTF_8);
            out.write(b.length);
            out.writeBytes(b);
        }
        return out.toByteArray();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Reflected CRC over b[from, to) with the given start value and polynomial. */
    private static int crc(byte[] b, int from, int to, int crc, int poly) {
        for (int i = from; i < to; i++) {
            crc ^= b[i] & 255;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ poly : crc >>> 1;
            }
        }
        return crc;
    }

    private static int u16(byte[] b, int off) {
        return (b[off] & 255) | ((b[off + 1] & 255) << 8);
    }

    /** Whether the media list shows the file: not a sidecar, nor another file's thumbnail or companion. */
    private boolean listed(String path) {
        return !path.toUpperCase().matches(".*\\.(LRF|XRF)")
                && media.values().stream().noneMatch(m -> path.equals(m.thumbnail) || path.equals(m.companion));
    }

    /**
     * The camera file a media-server query names: path (in its storage, when given), or file_index
     * (a handle) with file_subtype 0 for the file itself and any other for its companion; null when none.
     */
    public String resolve(Map<String, String> query) {
        if (query.containsKey("file_index")) {
            String path = media.entrySet().stream().filter(e -> String.valueOf(e.getValue().handle).equals(query.get("file_index")))
                    .map(Map.Entry::getKey).findFirst().orElse(null);
            return path == null || "0".equals(query.get("file_subtype")) ? path : media.get(path).companion.isEmpty() ? null : media.get(path).companion;
        }
        String path = query.getOrDefault("path", "");
        Media meta = media.get(path);
        return meta != null && files.containsKey(path) && (!query.containsKey("storage") || query.get("storage").equals("" + meta.storage)) ? path : null;
    }

    /** A query string's decoded parameters. */
    public static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                query.put(kv[0], URLDecoder.decode(kv[1].replace("+", "%2B"), UTF_8));
            }
        }
        return query;
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /**
     * HEAD answers the size; GET the file, or with "Range: bytes=A-[B]" that part (206). A file is in
     * one storage. A folder's path answers the paths of the files the list shows in it, one a line.
     */
    private void serve(HttpExchange ex) throws IOException {
        if (!wifiUp) {
            ex.close();
            return;
        }
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String path = resolve(query);
        String folder = query.get("path") + "/";
        String listing = String.join("\n", media.keySet().stream().filter(p -> p.startsWith(folder) && listed(p)).sorted().toList());
        byte[] file = path != null ? files.get(path) : query.containsKey("path") && !listing.isEmpty() ? listing.getBytes(UTF_8) : null;
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0, to = file.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", path == null ? "text/plain" : path.toUpperCase().matches(".*\\.(MP4|LRF)") ? "video/mp4" : "image/jpeg");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, to - from + 1);
            if (dropNext && to - from > 1) {
                // Half the body, then the connection breaks (the body is shorter than announced)
                dropNext = false;
                OutputStream out = ex.getResponseBody();
                out.write(file, from, (to - from + 1) / 2);
                out.flush();
                ex.close();
                return;
            }
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file, from, to - from + 1);
            }
        }
        ex.close();
    }
}
