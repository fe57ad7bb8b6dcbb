// Stand-in for the wireless camera (an outside device), on 127.0.0.1 only: the UDP datalink peer
// that CameraLink/DroneLink talk to (handshake, keep-alives, battery status pushed as a command
// frame every 100 ms) and the HTTP media server that HttpFetcher calls (/v2?storage=N&path=P:
// HEAD, GET with Range).
package camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CameraStandIn {
    public final DatagramSocket udp;
    public final HttpServer http;
    /** Media files by camera path ("/DCIM/100MEDIA/IMG_0001.JPG"), in every storage. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The charge the camera reports, in percent. */
    public volatile int battery = 80;
    /** Handshakes answered, and keep-alives of the current session whose base matches. */
    public final AtomicInteger handshakes = new AtomicInteger(), keepAlives = new AtomicInteger();
    private int session = -1, base, lastSeq, ownSeq;
    /** The app's datalink address once it handshook; the camera pushes its status there every 100 ms. */
    private SocketAddress peer;
    private long pushedAt;

    public CameraStandIn() throws IOException {
        udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/v2", this::serve);
        http.start();
        Thread datalink = new Thread(this::datalink, "camera datalink");
        datalink.setDaemon(true);
        datalink.start();
    }

    /** The datalink's UDP port. */
    public int port() {
        return udp.getLocalPort();
    }

    /** "127.0.0.1:PORT", the media server's host for HttpFetcher. */
    public String httpHost() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        udp.close();
        http.stop(0);
    }

    // Datalink packets: 8-byte header (length, session, sequence, type, crc8 of 7 bytes), 16-bit
    // values low byte first. Type 0 handshake (payload starts with the proposed base), 4 keep-alive
    // (receivedSeq, receivedAck, base, 0, 0), 5 command (12-byte ack block, then frames).
    private void datalink() {
        byte[] buffer = new byte[4096];
        while (!udp.isClosed()) {
            if (peer != null && System.currentTimeMillis() - pushedAt >= 100) {
                pushedAt = System.currentTimeMillis();
                sendStatus(peer);
            }
            DatagramPacket in = new DatagramPacket(buffer, buffer.length);
            try {
                udp.setSoTimeout(50);
                udp.receive(in);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (IOException e) {
                return;
            }
            byte[] p = Arrays.copyOf(in.getData(), in.getLength());
            if (p.length < 10 || u16(p, 0) != p.length || crc(p, 0, 7, 119, 0x8c) != (p[7] & 255)) {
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
                peer = in.getSocketAddress();
                pushedAt = System.currentTimeMillis();
            } else if (u16(p, 2) != session) {
                continue;
            } else if (type == 4 && p.length >= 14 && u16(p, 12) == base) {
                keepAlives.incrementAndGet();
                send(in.getSocketAddress(), 4, 0, new byte[]{(byte) lastSeq, (byte) (lastSeq >> 8), 0, 0, 0, 0});
            } else if (type == 5) {
                lastSeq = u16(p, 4);
            }
        }
    }

    /** A type-5 packet with a battery frame (set 0x0d, id 0x02): 3900 mV, charge at byte 20. */
    private void sendStatus(SocketAddress to) {
        byte[] battery = new byte[34];
        battery[1] = (byte) 3900;
        battery[2] = (byte) (3900 >> 8);
        battery[20] = (byte) this.battery;
        byte[] ack = new byte[12];
        ack[0] = (byte) lastSeq;
        ack[1] = (byte) (lastSeq >> 8);
        byte[] frame = frame(0x0d, 0x02, battery);
        byte[] payload = Arrays.copyOf(ack, 12 + frame.length);
        System.arraycopy(frame, 0, payload, 12, frame.length);
        send(to, 5, ownSeq, payload);
        ownSeq = (ownSeq + 8) & 65535;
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

    /** A command frame: 0x55, 10-bit length | version 1, crc8, route, seq, attributes, set, id, payload, crc16. */
    private static byte[] frame(int set, int id, byte[] payload) {
        int len = 13 + payload.length;
        byte[] f = new byte[len];
        f[0] = 0x55;
        f[1] = (byte) len;
        f[2] = (byte) (((len >> 8) & 3) | 4);
        f[3] = (byte) crc(f, 0, 3, 119, 0x8c);
        f[4] = 0x02;
        f[5] = 0x1c;
        f[9] = (byte) set;
        f[10] = (byte) id;
        System.arraycopy(payload, 0, f, 11, payload.length);
        int crc16 = crc(f, 0, len - 2, 13970, 0x8408);
        f[len - 2] = (byte) crc16;
        f[len - 1] = (byte) (crc16 >> 8);
        return f;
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

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** HEAD answers the size; GET the file, or with "Range: bytes=A-[B]" that part (206). */
    private void serve(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        int at = query == null ? -1 : query.indexOf("path=");
        String path = at < 0 ? "" : query.substring(at + 5);
        byte[] file = files.get(path);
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
        ex.getResponseHeaders().set("Content-Type", path.toLowerCase().endsWith(".mp4") ? "video/mp4" : "image/jpeg");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(file, from, to - from + 1);
            }
        }
        ex.close();
    }
}
