// Stand-in for the share server (an outside program): the /api/v2 endpoints that QuickShareClient
// and QuickShareService.uploadTus call, over plain HTTP on 127.0.0.1 (JDK com.sun.net.httpserver),
// with real state: sessions, shares by idempotency key, tus 1.0.0 uploads with per-chunk SHA-256,
// and shares moving waiting_upload -> uploading -> processing -> ready.
package shareserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareServer {
    public final HttpServer http;
    /** "http://127.0.0.1:PORT", the origin the app is given. */
    public final String origin;
    /** Signed-in sessions: cookie "name=value" -> account id. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Shares by id. */
    public final Map<String, Share> shares = new ConcurrentHashMap<>();
    /** Largest PATCH body the server takes. */
    public volatile int chunkBytes = 16384;
    /** How long processing takes once the upload is complete. */
    public volatile long processingMillis = 500;
    /** A fault for the next PATCH: "checksum" answers 460, "offset" confirms a wrong offset; "unavailable" answers the next request 503. */
    public volatile String fault;
    private final SecureRandom random = new SecureRandom();

    /** One quick share and its upload. */
    public static final class Share {
        public String id, assetId, uploadId, owner, key, name, title, token, expiresAt, state = "waiting_upload";
        public long size, readyAt;
        public int chunks;
        public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    }

    public ShareServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        origin = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/api/v2/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status;
        JSONObject body = null;
        try {
            String[] path = ex.getRequestURI().getPath().substring("/api/v2/".length()).split("/");
            String user = userOf(ex.getRequestHeaders());
            String method = ex.getRequestMethod();
            if ("unavailable".equals(fault)) {
                fault = null;
                status = 503;
            } else if (path[0].equals("auth") && method.equals("GET")) {
                body = user == null ? new JSONObject().put("authenticated", false)
                        : new JSONObject().put("authenticated", true).put("user", new JSONObject().put("id", user));
                status = 200;
            } else if (user == null) {
                status = 401;
            } else if (path[0].equals("quick-shares") && path.length == 1 && method.equals("POST")) {
                status = create(ex, user);
                body = status < 300 ? json(find(user, ex.getRequestHeaders().getFirst("Idempotency-Key"))) : null;
            } else if (path[0].equals("quick-shares") && path.length == 2) {
                Share share = shares.get(path[1]);
                if (share == null || !share.owner.equals(user)) {
                    status = 404;
                } else if (method.equals("DELETE")) {
                    shares.remove(share.id);
                    status = 204;
                } else {
                    body = json(share);
                    status = 200;
                }
            } else if (path[0].equals("uploads") && path.length == 2) {
                Share share = null;
                for (Share s : shares.values()) {
                    if (s.uploadId.equals(path[1]) && s.owner.equals(user)) share = s;
                }
                status = share == null ? 404 : method.equals("HEAD") ? head(ex, share) : patch(ex, share);
            } else {
                status = 404;
            }
        } catch (JSONException | RuntimeException | NoSuchAlgorithmException e) {
            status = 400;
        }
        byte[] out = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        if (body != null) ex.getResponseHeaders().set("Content-Type", "application/json");
        System.out.println("[share server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.sendResponseHeaders(status, out.length == 0 || ex.getRequestMethod().equals("HEAD") ? -1 : out.length);
        if (out.length > 0 && !ex.getRequestMethod().equals("HEAD")) ex.getResponseBody().write(out);
        ex.close();
    }

    /** The account of the first cookie that is a signed-in session. */
    private String userOf(Headers headers) {
        String cookies = headers.getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*")) {
            if (sessions.containsKey(cookie)) return sessions.get(cookie);
        }
        return null;
    }

    private Share find(String user, String key) {
        for (Share s : shares.values()) {
            if (s.owner.equals(user) && s.key.equals(key)) return s;
        }
        return null;
    }

    /** POST /quick-shares: a new share, or the one already made under this Idempotency-Key (200). */
    private synchronized int create(HttpExchange ex, String user) throws IOException, JSONException {
        String key = ex.getRequestHeaders().getFirst("Idempotency-Key");
        JSONObject request = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject source = request.getJSONObject("source");
        if (key == null || !"image/jpeg".equals(source.getString("mimeType")) || source.getLong("expectedSize") <= 0) {
            return 400;
        }
        if (find(user, key) != null) return 200;
        byte[] token = new byte[32];
        random.nextBytes(token);
        Share s = new Share();
        s.id = UUID.randomUUID().toString();
        s.assetId = UUID.randomUUID().toString();
        s.uploadId = UUID.randomUUID().toString();
        s.owner = user;
        s.key = key;
        s.name = source.getString("name");
        s.title = s.name;
        s.size = source.getLong("expectedSize");
        s.token = Base64.getUrlEncoder().withoutPadding().encodeToString(token);
        s.expiresAt = Instant.now().plus(request.optLong("expiresInHours", 168), ChronoUnit.HOURS).toString();
        shares.put(s.id, s);
        return 201;
    }

    private JSONObject json(Share s) throws JSONException {
        if (s.state.equals("processing") && System.currentTimeMillis() >= s.readyAt) s.state = "ready";
        JSONObject share = new JSONObject().put("id", s.id).put("assetId", s.assetId).put("state", s.state)
                .put("share", new JSONObject().put("url", origin + "/share/" + s.token).put("title", s.title)
                        .put("expiresAt", s.expiresAt));
        if (s.state.equals("waiting_upload") || s.state.equals("uploading")) {
            share.put("upload", new JSONObject().put("id", s.uploadId).put("url", "/api/v2/uploads/" + s.uploadId)
                    .put("uploadLength", s.size).put("tusVersion", "1.0.0").put("checksumAlgorithm", "sha256")
                    .put("chunkBytes", chunkBytes));
        }
        return share;
    }

    /** tus HEAD: the upload's offset and length, and what the server accepts. */
    private int head(HttpExchange ex, Share s) {
        Headers h = ex.getResponseHeaders();
        h.set("Tus-Resumable", "1.0.0");
        h.set("Tus-Checksum-Algorithm", "sha256");
        h.set("Upload-Length", String.valueOf(s.size));
        h.set("Upload-Offset", String.valueOf(s.bytes.size()));
        h.set("Upload-Chunk-Bytes", String.valueOf(chunkBytes));
        h.set("Cache-Control", "no-store");
        return 200;
    }

    /** tus PATCH: appends one chunk at the current offset when its SHA-256 matches. */
    private synchronized int patch(HttpExchange ex, Share s) throws IOException, NoSuchAlgorithmException {
        Headers in = ex.getRequestHeaders();
        byte[] chunk = ex.getRequestBody().readAllBytes();
        String checksum = in.getFirst("Upload-Checksum");
        // Error answers here carry no Tus-Resumable header, and a 412 carries no Tus-Version,
        // while tus 1.0.0 has a server send Tus-Resumable on every answer except to OPTIONS and
        // list its versions in Tus-Version with a 412.
        if (!"1.0.0".equals(in.getFirst("Tus-Resumable"))) return 412;
        if (!"application/offset+octet-stream".equals(in.getFirst("Content-Type"))) return 415;
        if (!String.valueOf(s.bytes.size()).equals(in.getFirst("Upload-Offset"))) return 409;
        if (chunk.length > chunkBytes || s.bytes.size() + chunk.length > s.size) return 413;
        if (checksum == null || !checksum.startsWith("sha256 ")) return 400;
        String sent = checksum.substring(7);
        String wanted = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(chunk));
        String fault = this.fault;
        this.fault = null;
        if (!sent.equals(wanted) || "checksum".equals(fault)) return 460;
        s.bytes.write(chunk);
        s.chunks++;
        s.state = "uploading";
        if (s.bytes.size() == s.size) {
            s.state = "processing";
            s.readyAt = System.currentTimeMillis() + processingMillis;
            System.out.println("[share server] upload " + s.uploadId + " complete: " + s.size + " bytes in " + s.chunks
                    + " chunks, checksums matched, sha256 " + sha256(s.bytes.toByteArray()));
        }
        ex.getResponseHeaders().set("Tus-Resumable", "1.0.0");
        ex.getResponseHeaders().set("Upload-Offset", String.valueOf(s.bytes.size() + ("offset".equals(fault) ? 1 : 0)));
        return 204;
    }

    /** Lower-case hex SHA-256 of bytes. */
    public static String sha256(byte[] bytes) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
