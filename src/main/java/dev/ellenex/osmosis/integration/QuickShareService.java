/*
 * Runs photo quick-share jobs inside a foreground service. onStartCommand validates the incoming
 * metadata and stores it through ShareJobStore. It claims each job id in the static activeServices
 * map and queues a ShareTask on a two-thread executor. processShare reserves or fetches the server
 * share and reports the link to the caller's ResultReceiver. It then downloads the photo from a
 * camera or a content URI with resume support, uploads it in checksummed tus chunks and polls
 * until the server finishes. Each stage persists its state and refreshes one shared notification
 * through updateTaskState, which only writes while the calling instance still owns the id.
 */
package dev.ellenex.osmosis.integration;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.util.Base64;
import android.webkit.CookieManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ShareRequestMapper;
import unnamed.Check;
import unnamed.ShareTask;
import unnamed.CancelledException;
import unnamed.CameraUnavailableException;
import unnamed.ShareJobStore;
import unnamed.TypedDispatcher;
import unnamed.StringUtils;
import unnamed.Assertions;
import unnamed.PacketFormatter;
import unnamed.MediaStoreQuery;
import unnamed.CompletionRunnable;
import unnamed.QuickShareClient;
import unnamed.CollectionUtils;
import unnamed.StringSplitter;
import unnamed.HttpConnectionFactory;
import unnamed.NetworkSession;
import unnamed.MapFactory;
import unnamed.Pair;
import unnamed.ForegroundCompat;
import unnamed.QuickShareResultReceiver;
import unnamed.NumberParser;
import unnamed.ObjectRef;
import unnamed.HttpException;
import unnamed.StateEvent;

public final class QuickShareService extends Service {
    /**
     * Intent action that makes onStartCommand also resume every stored job in an active state, the
     * same as when the system redelivers a start intent.
     */
    private static final String ACTION_RECOVER = "recover";
    private static final int NOTIFICATION_ID = 7101;
    /**
     * Limit for the photo's cache directory: 512 * 1024 * 1024 = 536,870,912 bytes. downloadPhoto
     * refuses to start when the directory already holds more than this.
     */
    private static final long CACHE_QUOTA = 512L * 1024L * 1024L;
    /**
     * Canonical 8-4-4-4-12 hex UUID form. Ids are matched against it before UUID.fromString, whose
     * toString yields lower-case hex, so ids differing only in letter case map to one key.
     */
    private static final String ID_PATTERN = "[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}";
    /**
     * Process-wide map from job id to the service instance working on it. putIfAbsent in
     * onStartCommand is the claim that keeps a single worker per id, and updateTaskState drops
     * writes from an instance that no longer holds the claim.
     */
    public static final ConcurrentHashMap<String, QuickShareService> activeServices = new ConcurrentHashMap<>();
    /**
     * Set by onTimeout and onDestroy on the main thread and read by worker threads in
     * checkCancelled, hence volatile.
     */
    public volatile boolean stopped;
    /**
     * At most two jobs transfer at once; further ShareTasks wait in the pool's queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks of callers whose own job is running, keyed by id, so onDestroy can tell them the
     * transfer was paused. processShare removes its entry when it ends.
     */
    public final ConcurrentHashMap<String, ResultReceiver> receivers = new ConcurrentHashMap<>();

    /**
     * Returns null, so the service can only be started, never bound.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        ResultReceiver originalReceiver = intent == null ? null : intent.<ResultReceiver>getParcelableExtra("receiver");
        // Every reply below goes through this wrapper, built from the caller's receiver, a fresh
        // flag and the main handler. Code 1 carries a link and code 2 an error.
        QuickShareResultReceiver receiver = originalReceiver == null
                ? null
                : new QuickShareResultReceiver(new AtomicBoolean(false), originalReceiver, mainHandler, 1);
        Notification notification = MediaStoreQuery.buildNotification(this, "正在准备分享", null);
        // The service must be in the foreground before any work starts, using the compat helper
        // from API 29 on. If the system refuses, the camera held for the requested job is
        // released, the caller gets an error and the service stops without asking for redelivery.
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                ForegroundCompat.startForegroundCompat(this, NOTIFICATION_ID, notification);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (Exception exception) {
            try {
                // The id comes from the "id" extra, or else from the "metadata" JSON. A missing or
                // malformed id throws into the empty catch, so only the camera release is skipped.
                String requestedId = intent == null ? null : intent.getStringExtra("id");
                if (requestedId == null) {
                    String requestedMetadata = intent == null ? null : intent.getStringExtra("metadata");
                    JSONObject metadata = new JSONObject(requestedMetadata == null ? "{}" : requestedMetadata);
                    requestedId = metadata.optString("id");
                }
                if (requestedId == null) {
                    requestedId = "";
                }
                if (!Pattern.compile(ID_PATTERN).matcher(requestedId).matches()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                releaseCamera(UUID.fromString(requestedId).toString());
            } catch (Throwable ignored) {
            }
            if (receiver != null) {
                Bundle failure = new Bundle();
                failure.putString("error", "系统暂不允许后台传输，请返回应用重试");
                receiver.send(2, failure);
            }
            stopSelf();
            return START_NOT_STICKY;
        }
        // Holds the requested id first and then any recovered ids. The LinkedHashSet below drops
        // duplicates but keeps this order.
        ArrayList<String> desiredIds = new ArrayList<>();
        Network cameraNetwork = intent == null ? null : intent.<Network>getParcelableExtra("cameraNetwork");
        String cleanupId = null;
        try {
            JSONObject metadata = intent == null || intent.getStringExtra("metadata") == null
                    ? null
                    : new JSONObject(intent.getStringExtra("metadata"));
            // With metadata present, its "id" wins and getString throws if it is missing. Without
            // metadata, the plain "id" extra names a job that is already stored.
            cleanupId = metadata == null ? (intent == null ? null : intent.getStringExtra("id")) : metadata.getString("id");
            if (metadata != null) {
                // New metadata is validated before it is stored, so a rejected request never
                // reaches ShareJobStore.
                validateMetadata(metadata);
                ShareJobStore.INSTANCE.update(this, metadata.getString("id"), new ShareRequestMapper(metadata, 0));
            }
            if (cleanupId != null) {
                if (!Pattern.compile(ID_PATTERN).matcher(cleanupId).matches()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                cleanupId = UUID.fromString(cleanupId).toString();
                desiredIds.add(cleanupId);
            }
            // Recovery runs for the explicit recover action, or when START_FLAG_REDELIVERY shows
            // that the system is resending the intent after the process was killed.
            boolean startReady = intent != null && ACTION_RECOVER.equals(intent.getAction())
                    || (flags & START_FLAG_REDELIVERY) != 0;
            if (startReady) {
                Iterable<JSONObject> records = ShareJobStore.INSTANCE.listJobs(this);
                ArrayList<JSONObject> activeRecords = new ArrayList<>();
                for (JSONObject recordItem : records) {
                    // Only records whose state is in ShareJobStore.ACTIVE_STATES are resumed;
                    // finished and failed jobs stay untouched.
                    if (ShareJobStore.ACTIVE_STATES.contains(recordItem.optString("state"))) {
                        activeRecords.add(recordItem);
                    }
                }
                ArrayList<String> recoveryIds = new ArrayList<>();
                for (JSONObject recordItem : activeRecords) {
                    recoveryIds.add(recordItem.getString("id"));
                }
                desiredIds.addAll(recoveryIds);
            }
            Set<String> dedupedIds = new LinkedHashSet<>(desiredIds);
            for (final String id : dedupedIds) {
                // A non-null result means some instance, possibly this one, already works on the
                // id, so it is skipped. If it is the id the caller asked for, the caller is
                // answered from the stored job: the link if one exists and no cancel is pending,
                // otherwise a busy error.
                if (activeServices.putIfAbsent(id, this) != null) {
                    if (id.equals(cleanupId) && receiver != null) {
                        JSONObject storedJob = ShareJobStore.INSTANCE.loadJob(this, id);
                        if (storedJob != null && storedJob.has("shareUrl") && !ShareJobStore.INSTANCE.isCancelRequested(this, id)) {
                            Bundle result = new Bundle();
                            result.putString("id", id);
                            result.putString("url", storedJob.getString("shareUrl"));
                            result.putString("title", storedJob.optString("title"));
                            receiver.send(1, result);
                        } else {
                            Bundle busy = new Bundle();
                            busy.putString("error", "正在创建链接，请稍后重试");
                            receiver.send(2, busy);
                        }
                    }
                    continue;
                }
                // Only the requested id has its receiver recorded, so onDestroy notifies just that
                // caller.
                if (id.equals(cleanupId) && receiver != null) {
                    receivers.put(id, receiver);
                }
                executor.execute(new ShareTask(this, id, cameraNetwork, receiver, intent, cleanupId));
            }
        } catch (Exception exception) {
            try {
                String requestedId = intent == null ? null : intent.getStringExtra("id");
                if (requestedId == null) {
                    String requestedMetadata = intent == null ? null : intent.getStringExtra("metadata");
                    JSONObject metadata = new JSONObject(requestedMetadata == null ? "{}" : requestedMetadata);
                    requestedId = metadata.optString("id");
                }
                if (requestedId == null) {
                    requestedId = "";
                }
                if (!Pattern.compile(ID_PATTERN).matcher(requestedId).matches()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                releaseCamera(UUID.fromString(requestedId).toString());
            } catch (Throwable ignored) {
            }
            if (receiver != null) {
                Bundle failure = new Bundle();
                failure.putString("error", "无法创建快捷分享任务");
                receiver.send(2, failure);
            }
        }
        // If nothing was claimed, stopIfIdle stops the service at once. START_REDELIVER_INTENT has
        // the system resend the last intent after a kill, which then takes the recovery branch.
        stopIfIdle();
        return START_REDELIVER_INTENT;
    }

    // Bit 4 of defaults clears the detail, bit 8 clears the byte count.
    public static void updateTaskState(QuickShareService service, String id, String taskState, String detail,
            Long completedBytes, int defaults) {
        // The masks run before the ownership check. For example, defaults 12 nulls both values, as
        // the "reserving" call uses, and defaults 4 keeps the byte count for progress updates.
        if ((defaults & 4) != 0) {
            detail = null;
        }
        if ((defaults & 8) != 0) {
            completedBytes = null;
        }
        // A worker whose claim was removed, for instance by onDestroy, cannot overwrite state that
        // a newer owner of the same id writes later.
        if (activeServices.get(id) != service) {
            return;
        }
        ShareJobStore.INSTANCE.update(service, id, new StateEvent(taskState, detail, completedBytes));
        // States without a fixed text, such as paused, needs_login or account_mismatch, show the
        // detail, or generic text when the detail is null. All jobs share NOTIFICATION_ID, so the
        // latest update from any job replaces the notification.
        String message = switch (taskState) {
            case "reserving" -> "正在创建分享链接";
            case "downloading" -> "正在从相机或手机读取照片";
            case "uploading" -> "正在上传照片";
            case "processing" -> "服务器正在准备全景照片";
            case "ready" -> "分享已就绪";
            case "cancelled" -> "分享已撤销";
            case "cancel_pending" -> "撤销尚未完成，点击继续";
            default -> detail != null ? detail : "任务需要处理，点击查看";
        };
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        manager.notify(NOTIFICATION_ID, MediaStoreQuery.buildNotification(service, message, id));
    }

    /**
     * A stop or interrupt is reported as InterruptedException, which processShare handles as a
     * pause. A stored cancel request throws CancelledException instead, which processShare turns
     * into a server-side delete.
     */
    public final void checkCancelled(String id) throws InterruptedException, CancelledException {
        if (stopped || Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
        if (ShareJobStore.INSTANCE.isCancelRequested(this, id)) {
            throw new CancelledException();
        }
    }

    /**
     * setPackage limits the broadcast to this app's own receivers. processShare sends it several
     * times per job: after the download, before polling and again in finally.
     */
    public final void releaseCamera(String id) {
        Intent release = new Intent("com.galnerex.mobile.RELEASE_CAMERA_SHARE")
                .setPackage(getPackageName())
                .putExtra("id", id);
        sendBroadcast(release);
    }

    /**
     * Writes the server's view of the share, as returned by create or fetch, into the stored job
     * record.
     */
    public final void storeJob(String id, JSONObject job) {
        ShareJobStore.INSTANCE.update(this, id, new ShareRequestMapper(job, 1));
    }

    public final void validateMetadata(JSONObject metadata) throws URISyntaxException, JSONException {
        // The checks run in order: id, origin, size and name, source, then the location of the
        // photo.
        StringUtils.requireValidId(metadata.getString("id"));
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The origin must already be in the form StringUtils.normalizeOrigin returns. Debuggable builds
        // pass a different flag to it.
        if (!StringUtils.normalizeOrigin(metadata.getString("origin"), debuggable).equals(metadata.getString("origin"))) {
            Check.fail("Failed requirement.");
            return;
        }
        String name = metadata.getString("name");
        long size = metadata.getLong("size");
        // Width, height, byte size and file name are judged together by StringUtils.isValid.
        if (!StringUtils.isValid(metadata.getInt("width"), metadata.getInt("height"), size, name)) {
            Check.fail("Failed requirement.");
            return;
        }
        // The source must be exactly "camera" or "local"; each value then takes its own branch
        // below.
        if (!Arrays.asList("camera", "local").contains(metadata.getString("source"))) {
            Check.fail("Failed requirement.");
            return;
        }
        if (!"local".equals(metadata.getString("source"))) {
            URI cameraUri = new URI(metadata.getString("cameraUrl"));
            if (!("http".equals(cameraUri.getScheme())
                    && cameraUri.getRawUserInfo() == null
                    && cameraUri.getRawFragment() == null
                    && Arrays.asList(-1, 80).contains(cameraUri.getPort()))) {
                Check.fail("Failed requirement.");
                return;
            }
            String host = cameraUri.getHost();
            // The host is split on dots and an unparseable part becomes -1, which fails the range
            // check. The host needs exactly four parts, so "10.0.0" fails on the count and
            // "cam.local" fails on the values.
            Iterable<String> addressParts = StringSplitter.split(host == null ? "" : host, new char[]{'.'});
            ArrayList<Integer> addressSegments = new ArrayList<>();
            for (String addressPart : addressParts) {
                Integer value = NumberParser.parseInt(addressPart);
                addressSegments.add(value == null ? -1 : value);
            }
            if (addressSegments.size() != 4) {
                Check.fail("Failed requirement.");
                return;
            }
            for (int value : addressSegments) {
                if (value < 0 || value >= 256) {
                    Check.fail("Failed requirement.");
                    return;
                }
            }
            // The camera must sit on a private IPv4 network (10/8, 192.168/16 or 172.16/12).
            int first = addressSegments.get(0);
            int second = addressSegments.get(1);
            if (first != 10 && (first != 192 || second != 168)) {
                if (first != 172) {
                    Check.fail("Failed requirement.");
                    return;
                }
                if (16 > second || second >= 32) {
                    Check.fail("Failed requirement.");
                    return;
                }
            }
            // The raw path must be exactly /v1 or /v2; the query string is not inspected.
            if (Arrays.asList("/v1", "/v2").contains(cameraUri.getRawPath())) {
                return;
            }
            Check.fail("Failed requirement.");
            return;
        }
        if (!"content".equals(Uri.parse(metadata.getString("uri")).getScheme())) {
            Check.fail("Failed requirement.");
        }
    }

    public final void downloadPhoto(String id, JSONObject metadata, File photo, Network network)
            throws IOException, InterruptedException, JSONException, CancelledException, CameraUnavailableException {
        long expectedSize = metadata.getLong("size");
        // A cached file of the full size skips the whole method, including the JPEG checks at the
        // end.
        if (metadata.optBoolean("cached") && photo.length() == expectedSize) {
            return;
        }
        updateTaskState(this, id, "downloading", null, photo.length(), 4);
        File cacheDirectory = photo.getParentFile();
        // The quota counts every entry in the photo's directory, including this partial file. An
        // unreadable directory, where listFiles returns null, counts as empty.
        File[] cacheEntries = cacheDirectory.listFiles();
        if (cacheEntries == null) {
            cacheEntries = new File[0];
        }
        long totalCacheSize = 0L;
        for (File cacheEntry : cacheEntries) {
            totalCacheSize += cacheEntry.length();
        }
        if (totalCacheSize > CACHE_QUOTA) {
            throw new IOException("Cache full");
        }
        // A file longer than expected cannot be a prefix of the photo, so it is truncated to start
        // over.
        if (photo.length() > expectedSize) {
            try (RandomAccessFile reset = new RandomAccessFile(photo, "rw")) {
                reset.setLength(0L);
            }
        }
        // A camera photo that still needs bytes but has no camera network fails here, and
        // processShare turns this into needs_camera.
        if ("camera".equals(metadata.getString("source")) && network == null && photo.length() < expectedSize) {
            throw new CameraUnavailableException();
        }
        // Each pass resumes from the current file length. An IOException is retried after 1.5 s
        // and then 3 s, and the third one is rethrown. attempt is never reset, so the limit covers
        // the whole download. An IllegalArgumentException is not caught and fails at once.
        int attempt = 0;
        while (photo.length() < expectedSize) {
            checkCancelled(id);
            long start = photo.length();
            HttpURLConnection connection = null;
            try {
                InputStream input;
                if (!"camera".equals(metadata.getString("source"))) {
                    input = getContentResolver().openInputStream(Uri.parse(metadata.getString("uri")));
                    if (input == null) {
                        throw new IOException("Photo unavailable");
                    }
                    long toSkip = start;
                    // skip may return 0 before the end of the stream. Reading one byte tells a
                    // stall from a stream shorter than the partial file. A failed skip closes the
                    // stream, which the copy below would have closed.
                    try {
                        while (toSkip > 0L) {
                            long skipped = input.skip(toSkip);
                            if (skipped > 0L) {
                                toSkip -= skipped;
                                continue;
                            }
                            if (input.read() < 0) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            toSkip--;
                        }
                    } catch (Throwable skipFailure) {
                        input.close();
                        throw skipFailure;
                    }
                } else {
                    // The connection is bound to the camera network. With redirects disabled, only
                    // the validated camera address is contacted.
                    connection = (HttpURLConnection) network.openConnection(new URL(metadata.getString("cameraUrl")));
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(15000);
                    if (start > 0L) {
                        connection.setRequestProperty("Range", "bytes=" + start + "-");
                    }
                    int responseCode = connection.getResponseCode();
                    // The camera is asked for bytes from start to the end of the file.
                    if (start > 0L && responseCode == HttpURLConnection.HTTP_OK) {
                        // The camera sent the whole file instead of the requested range: start over.
                        try (RandomAccessFile reset = new RandomAccessFile(photo, "rw")) {
                            reset.setLength(0L);
                        }
                        throw new IOException("Range ignored");
                    }
                    // A resume must answer 206 and a fresh start must answer 200; any other code
                    // is a hard failure with no retry.
                    if (responseCode != (start > 0L ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK)) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    if (start > 0L) {
                        String contentRange = connection.getHeaderField("Content-Range");
                        // Content-Range must begin exactly at start and name expectedSize as the
                        // total; the end position is not checked.
                        Matcher range = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)")
                                .matcher(contentRange == null ? "" : contentRange);
                        if (!range.matches()
                                || Long.parseLong(range.group(1)) != start
                                || Long.parseLong(range.group(3)) != expectedSize) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                    }
                    input = connection.getInputStream();
                }
                try (InputStream source = input;
                        RandomAccessFile writer = new RandomAccessFile(photo, "rw")) {
                    // Seeking to start appends to the partial file. The overshoot check rejects a
                    // stream that would grow the file past expectedSize before any of it is
                    // written.
                    writer.seek(start);
                    byte[] buffer = new byte[65536];
                    // Starting at 0 makes the first chunk always report progress; after that,
                    // reports are at most one per 500 ms.
                    long lastProgressAt = 0L;
                    while (true) {
                        checkCancelled(id);
                        int read = source.read(buffer);
                        if (read < 0) break;
                        if (writer.getFilePointer() + read > expectedSize) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        writer.write(buffer, 0, read);
                        if (System.currentTimeMillis() - lastProgressAt > 500L) {
                            updateTaskState(this, id, "downloading", null, writer.getFilePointer(), 4);
                            lastProgressAt = System.currentTimeMillis();
                        }
                    }
                    // A stream that ends early is rejected here rather than retried.
                    if (writer.length() != expectedSize) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                }
            } catch (IOException failure) {
                if (++attempt >= 3) {
                    throw failure;
                }
                Thread.sleep(attempt * 1500L);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        try (FileInputStream image = new FileInputStream(photo)) {
            // FF D8 FF is the JPEG start-of-image marker followed by the prefix of the next
            // marker.
            if (image.read() != 0xff || image.read() != 0xd8 || image.read() != 0xff) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        // Only the header is decoded, without pixels. The format must be JPEG and the dimensions
        // must equal the metadata.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getAbsolutePath(), bounds);
        if ("image/jpeg".equals(bounds.outMimeType)
                && bounds.outWidth == metadata.getInt("width")
                && bounds.outHeight == metadata.getInt("height")) {
            ShareJobStore.INSTANCE.update(this, id, new PacketFormatter(27));
            return;
        }
        Check.fail("Failed requirement.");
    }

    public final void uploadTus(String id, JSONObject metadata, File photo, JSONObject upload, QuickShareClient client)
            throws IOException, InterruptedException, URISyntaxException, NoSuchAlgorithmException, JSONException,
            CancelledException, HttpException {
        String uploadUrl = upload.getString("url");
        Map<String, String> headerFields = Collections.singletonMap("Tus-Resumable", "1.0.0");
        // A tus HEAD request returns the server's upload state. Header values are then read
        // through serverCapabilities.
        Map serverHeaders = client.request("HEAD", uploadUrl, null, headerFields).second;
        TypedDispatcher serverCapabilities = new TypedDispatcher(4, serverHeaders);
        long photoSize = metadata.getLong("size");
        if (!Objects.equals(serverCapabilities.invoke("Tus-Resumable"), "1.0.0")) {
            Check.fail("Failed requirement.");
            return;
        }
        if (!Objects.equals(serverCapabilities.invoke("Tus-Checksum-Algorithm"), "sha256")) {
            Check.fail("Failed requirement.");
            return;
        }
        String lengthField = (String) serverCapabilities.invoke("Upload-Length");
        Long uploadLength = lengthField == null ? null : NumberParser.parseLong(lengthField);
        if (uploadLength == null || uploadLength.longValue() != photoSize) {
            Check.fail("Failed requirement.");
            return;
        }
        String offsetField = (String) serverCapabilities.invoke("Upload-Offset");
        Long serverOffset = offsetField == null ? null : NumberParser.parseLong(offsetField);
        if (serverOffset == null) {
            Assertions.fail("Missing upload offset");
            return;
        }
        String chunkField = (String) serverCapabilities.invoke("Upload-Chunk-Bytes");
        Integer chunkLimit = chunkField == null ? null : NumberParser.parseInt(chunkField);
        if (chunkLimit == null) {
            Assertions.fail("Missing chunk size");
            return;
        }
        // The server offset must lie within 0..size. The chunk limit must be between 1 and
        // 8,388,608 bytes (8 MiB), because the upper bound 8388609 is exclusive.
        if (!(0L <= serverOffset && serverOffset <= photoSize && 1 <= chunkLimit && chunkLimit < 8388609)) {
            Check.fail("Failed requirement.");
            return;
        }
        long offset = serverOffset;
        int maxChunkBytes = chunkLimit;
        updateTaskState(this, id, "uploading", null, offset, 4);
        // The upload resumes from the offset the server reports, not from any local record.
        try (RandomAccessFile chunks = new RandomAccessFile(photo, "r")) {
            chunks.seek(offset);
            while (offset < photo.length()) {
                checkCancelled(id);
                // Tracing a 20,000,000-byte photo with an 8,388,608 limit from offset 0 gives
                // chunks of 8,388,608, 8,388,608 and 3,222,784 bytes.
                int chunkBytes = (int) Math.min(maxChunkBytes, photo.length() - offset);
                byte[] chunk = new byte[chunkBytes];
                chunks.readFully(chunk);
                Pair[] chunkHeaders = new Pair[4];
                chunkHeaders[0] = new Pair("Content-Type", "application/offset+octet-stream");
                chunkHeaders[1] = new Pair("Tus-Resumable", "1.0.0");
                chunkHeaders[2] = new Pair("Upload-Offset", String.valueOf(offset));
                // Each PATCH carries the SHA-256 of its own chunk, Base64 without line breaks, in
                // the tus "sha256 <digest>" form.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(chunk);
                chunkHeaders[3] = new Pair("Upload-Checksum", "sha256 " + Base64.encodeToString(digest, Base64.NO_WRAP));
                Map patchHeaders = client.request("PATCH", uploadUrl, chunk, MapFactory.mapOf(chunkHeaders)).second;
                String nextOffsetField = (String) patchHeaders.get("upload-offset");
                Long nextOffset = nextOffsetField != null ? NumberParser.parseLong(nextOffsetField) : null;
                // The server must confirm exactly old offset + chunk bytes and tus 1.0.0. A
                // missing or different value aborts the upload instead of resynchronising.
                if (nextOffset == null || nextOffset.longValue() != offset + chunkBytes
                        || !Objects.equals(patchHeaders.get("tus-resumable"), "1.0.0")) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                offset = nextOffset;
                updateTaskState(this, id, "uploading", null, nextOffset, 4);
            }
        }
    }

    /**
     * When completeServerCreation is set, the job stops once the link is reported, without
     * transferring the photo.
     */
    public final void processShare(String id, Network cameraNetwork, QuickShareResultReceiver receiver, boolean completeServerCreation) {
        // The session sits in a holder so that the connection factory and the finally block see
        // the session created later in the try.
        ObjectRef session = new ObjectRef();
        // Once the share link has been reported, later failures are not reported as errors.
        boolean replied = false;
        PowerManager.WakeLock wakeLock = null;
        QuickShareClient client = null;
        try {
            wakeLock = getSystemService(PowerManager.class)
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Vistaframe:QuickShare");
            // The 15-minute timeout (900,000 ms) lets the lock lapse on its own even if finally is
            // never reached.
            wakeLock.acquire(15 * 60 * 1000L);
            JSONObject job = ShareJobStore.INSTANCE.loadJob(this, id);
            if (job == null) {
                throw new IllegalStateException("Missing job");
            }
            updateTaskState(this, id, "reserving", null, null, 12);
            session.value = new NetworkSession(this, cameraNetwork);
            // Cookies come from the WebView cookie store for the job's origin. Having none is
            // treated as HTTP 401, which ends in needs_login.
            String cookies = CookieManager.getInstance().getCookie(job.getString("origin"));
            if (cookies == null || cookies.isEmpty()) {
                throw new HttpException(HttpURLConnection.HTTP_UNAUTHORIZED);
            }
            client = new QuickShareClient(Objects.requireNonNull(job.getString("origin")), cookies,
                    new HttpConnectionFactory(session, 1));
            String ownerId = client.fetchUserId();
            // A job already tied to another account stops as account_mismatch. Otherwise the
            // current user is recorded as its owner.
            if (job.has("ownerId") && !Objects.equals(job.getString("ownerId"), ownerId)) {
                updateTaskState(this, id, "account_mismatch", "当前账号与任务所属账号不同；旧账号若已重置，可移除本机任务", null, 8);
                if (receiver != null) {
                    Bundle mismatch = new Bundle();
                    mismatch.putString("error", "任务属于其他账号或旧账号");
                    receiver.send(2, mismatch);
                }
                return;
            }
            ShareJobStore.INSTANCE.update(this, id, new TypedDispatcher(3, ownerId));
            JSONObject shareJob;
            try {
                // A known serverId means the share already exists and is fetched. Otherwise it is
                // created. A 404 only counts as "unavailable" on a fetch; on a create it is
                // rethrown.
                if (job.has("serverId")) {
                    String serverId = job.getString("serverId");
                    shareJob = client.fetchQuickShare(serverId, job.getLong("size"));
                } else {
                    shareJob = client.createQuickShare(job);
                }
            } catch (HttpException httpException) {
                if (httpException.code != HttpURLConnection.HTTP_NOT_FOUND || !job.has("serverId")) {
                    throw httpException;
                }
                updateTaskState(this, id, "unavailable", "服务器找不到此分享任务，可移除本机记录", null, 8);
                if (receiver != null) {
                    Bundle unavailable = new Bundle();
                    unavailable.putString("error", "服务器找不到此分享任务，可移除本机记录");
                    receiver.send(2, unavailable);
                }
                return;
            }
            // The server's answer is stored before the cancel check, so the cancel handler below
            // reads the updated record.
            storeJob(id, shareJob);
            if (ShareJobStore.INSTANCE.isCancelRequested(this, id)) {
                throw new CancelledException();
            }
            // Terminal server states delete the cached photo and end the job without a transfer.
            if (Arrays.asList("failed", "cancelled", "expired").contains(shareJob.getString("state"))) {
                String finalState = shareJob.getString("state");
                updateTaskState(this, id, finalState, "分享已失效，请新建任务", null, 8);
                ShareJobStore.cacheFile(this, id).delete();
                if (receiver != null) {
                    Bundle expired = new Bundle();
                    expired.putString("error", "分享已失效，请新建任务");
                    receiver.send(2, expired);
                }
                return;
            }
            // The link and title are read back from the stored record after storeJob. From here
            // on, replied keeps later failures from sending a second reply.
            JSONObject storedJob = ShareJobStore.INSTANCE.loadJob(this, id);
            if (receiver != null) {
                Bundle share = new Bundle();
                share.putString("id", id);
                share.putString("url", storedJob.getString("shareUrl"));
                share.putString("title", storedJob.getString("title"));
                receiver.send(1, share);
            }
            replied = true;
            if (completeServerCreation) {
                boolean ready = Objects.equals(shareJob.getString("state"), "ready");
                updateTaskState(this, id, ready ? "ready" : "paused",
                        ready ? null : "链接已打开；未完成任务可继续", null, 8);
                return;
            }
            String state = shareJob.getString("state");
            // Only waiting_upload and uploading need the photo. The camera is released right after
            // the download because the upload no longer needs it.
            if (Arrays.asList("waiting_upload", "uploading").contains(state)) {
                File photo = ShareJobStore.cacheFile(this, id);
                downloadPhoto(id, storedJob, photo, cameraNetwork);
                releaseCamera(id);
                JSONObject upload = shareJob.getJSONObject("upload");
                uploadTus(id, storedJob, photo, upload, client);
                state = "processing";
            }
            releaseCamera(id);
            if ("processing".equals(state)) {
                updateTaskState(this, id, "processing", null, null, 12);
                // Polls every 3 s for up to 10 minutes, about 200 fetches. A share still
                // processing at the deadline falls to the default branch and is paused.
                long deadline = System.currentTimeMillis() + 10 * 60 * 1000L;
                while ("processing".equals(state) && System.currentTimeMillis() < deadline) {
                    checkCancelled(id);
                    Thread.sleep(3_000L);
                    String serverId = storedJob.getString("serverId");
                    state = client.fetchQuickShare(serverId, storedJob.getLong("size")).getString("state");
                }
            }
            checkCancelled(id);
            if (state != null) {
                switch (state) {
                    case "ready" -> {
                        updateTaskState(this, id, "ready", null, null, 12);
                        ShareJobStore.cacheFile(this, id).delete();
                    }
                    case "failed", "expired", "cancelled" -> {
                        updateTaskState(this, id, state, "服务器未能准备照片，或链接已失效", null, 8);
                        ShareJobStore.cacheFile(this, id).delete();
                    }
                    default -> updateTaskState(this, id, "paused", "仍在处理中，可稍后继续查询", null, 8);
                }
            } else {
                updateTaskState(this, id, "paused", "仍在处理中，可稍后继续查询", null, 8);
            }
        } catch (CancelledException cancelled) {
            // The server share is deleted using the stored serverId. Any failure here, such as a
            // network error, leaves the job in cancel_pending so it can be retried.
            try {
                JSONObject job = ShareJobStore.INSTANCE.loadJob(this, id);
                String serverId = job.getString("serverId");
                client.deleteQuickShare(serverId);
                updateTaskState(this, id, "cancelled", null, null, 12);
                ShareJobStore.cacheFile(this, id).delete();
            } catch (Exception cancelFailure) {
                updateTaskState(this, id, "cancel_pending", "撤销尚未完成，请恢复网络后重试", null, 8);
            }
            if (!replied && receiver != null) {
                Bundle cancelRequested = new Bundle();
                cancelRequested.putString("error", "任务已请求撤销，请查看任务状态");
                receiver.send(2, cancelRequested);
            }
        } catch (CameraUnavailableException cameraUnavailable) {
            updateTaskState(this, id, "needs_camera", "请重新连接相机，并选择同一张照片继续", null, 8);
            if (!replied && receiver != null) {
                Bundle reconnect = new Bundle();
                reconnect.putString("error", "请重新连接相机");
                receiver.send(2, reconnect);
            }
        } catch (Exception exception) {
            // HTTP codes map to specific messages. IllegalArgumentException marks failed
            // validation of the photo or a response. Anything else, including InterruptedException
            // from a stop, is treated as an interruption that can be resumed.
            String message = exception instanceof HttpException httpException
                    ? switch (httpException.code) {
                case HttpURLConnection.HTTP_UNAUTHORIZED -> "请在首页使用全景账号登录后重试";
                case HttpURLConnection.HTTP_FORBIDDEN -> "当前账号无权执行此操作，请检查账号权限";
                case HttpURLConnection.HTTP_NOT_FOUND -> "服务器找不到此分享任务或上传会话";
                case HttpURLConnection.HTTP_CONFLICT -> "任务参数或上传位置冲突，请重试";
                case HttpURLConnection.HTTP_ENTITY_TOO_LARGE -> "照片或账户可用空间不足";
                default -> "服务暂不可用，可稍后继续";
            }
                    : exception instanceof IllegalArgumentException
                            ? "照片或服务器响应不符合快捷分享要求"
                            : "网络或读取中断，可继续任务";
            Integer statusCode = exception instanceof HttpException failedRequest ? failedRequest.code : null;
            boolean needsLogin = statusCode != null && statusCode == HttpURLConnection.HTTP_UNAUTHORIZED;
            // A pending cancel takes priority over needs_login (HTTP 401), which takes priority
            // over paused.
            updateTaskState(this, id, ShareJobStore.INSTANCE.isCancelRequested(this, id)
                            ? "cancel_pending"
                            : (needsLogin ? "needs_login" : "paused"),
                    message, null, 8);
            if (!replied && receiver != null) {
                Bundle failure = new Bundle();
                failure.putString("error", message);
                receiver.send(2, failure);
            }
        } finally {
            // Runs on every exit. The two-argument removes only drop the receiver and the claim if
            // they still belong to this call and this instance. A completion task is then posted
            // to the main thread.
            releaseCamera(id);
            NetworkSession camera = (NetworkSession) session.value;
            if (camera != null) {
                camera.close();
            }
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            if (receiver != null) {
                receivers.remove(id, receiver);
            }
            activeServices.remove(id, this);
            mainHandler.post(new CompletionRunnable(16, this));
        }
    }

    public final void stopIfIdle() {
        // The service stays while any id still maps to this instance. STOP_FOREGROUND_DETACH keeps
        // the last notification visible after the service stops.
        for (QuickShareService service : activeServices.values()) {
            if (service == this) {
                return;
            }
        }
        stopForeground(STOP_FOREGROUND_DETACH);
        stopSelf();
    }

    @Override
    public final void onTimeout(int startId, int fgsType) {
        stopped = true;
        // The owned ids are copied first so the loop does not iterate the live map while workers
        // remove entries.
        LinkedHashMap<String, QuickShareService> ownJobs = new LinkedHashMap<>();
        for (Map.Entry<String, QuickShareService> entry : activeServices.entrySet()) {
            if (entry.getValue() == this) {
                ownJobs.put(entry.getKey(), entry.getValue());
            }
        }
        for (String id : ownJobs.keySet()) {
            updateTaskState(this, id, "paused", "系统暂停了后台传输，请继续任务", null, 8);
            releaseCamera(id);
        }
        stopSelf();
    }

    @Override
    public final void onDestroy() {
        stopped = true;
        // shutdownNow interrupts running workers. Jobs still in an active state are marked paused
        // before their claim is removed, so updateTaskState accepts this write and drops any later
        // one from the interrupted worker.
        executor.shutdownNow();
        LinkedHashMap<String, QuickShareService> ownJobs = new LinkedHashMap<>();
        for (Map.Entry<String, QuickShareService> entry : activeServices.entrySet()) {
            if (entry.getValue() == this) {
                ownJobs.put(entry.getKey(), entry.getValue());
            }
        }
        for (String id : ownJobs.keySet()) {
            JSONObject job = ShareJobStore.INSTANCE.loadJob(this, id);
            if (CollectionUtils.contains(ShareJobStore.ACTIVE_STATES, job != null ? job.optString("state") : null)) {
                updateTaskState(this, id, "paused", "后台传输已暂停，可继续任务", null, 8);
            }
            releaseCamera(id);
            activeServices.remove(id, this);
        }
        // Each recorded caller is told that its transfer paused; the map is then cleared.
        for (ResultReceiver receiver : receivers.values()) {
            Bundle paused = new Bundle();
            paused.putString("error", "后台传输已暂停，请在分享任务中继续");
            receiver.send(2, paused);
        }
        receivers.clear();
        super.onDestroy();
    }
}
