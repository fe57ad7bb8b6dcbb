/*
 * Drives quick share end to end: method calls on the quick_share channel through the
 * DartMessenger, service intents run by ShareRun.runServices, and uploads to a ShareServer on
 * localhost whose fields (fault, processingMillis, shares, sessions, state) tests change to force
 * each outcome. start signs the server's origin in with the same cookie the server accepts, writes
 * a photo at PHOTO and adds it to the controller's known URIs; stop destroys every service and
 * stops the server, since SERVICES is static. Job progress is read from ShareJobStore through job
 * and awaitState, which loop services, the main looper and short sleeps until a condition holds or
 * 15 seconds pass. The last tests call the validation of QuickShareService and QuickShareClient
 * directly.
 */
package com.galnerex.galnerex_mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.ProxyInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import dev.ellenex.osmosis.integration.CameraShareLeaseService;
import dev.ellenex.osmosis.integration.QuickShareService;
import io.flutter.embedding.engine.DartMessenger;
import shareserver.ShareServer;
import unnamed.CameraLease;
import unnamed.QuickShareClient;
import unnamed.QuickShareLauncher;
import unnamed.ShareJobStore;
import unnamed.ShareRequestMapper;
import unnamed.StandardCallCodec;
import unnamed.StateEvent;

/** Quick share from the channel and the service intents, against the share-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuickShareTest {
    /**
     * Channel name shared by call and the direct invokeMethod calls.
     */
    static final String CHANNEL = "com.galnerex.mobile/quick_share";
    /**
     * Content URI at which ShareRun.photo registers the test photo.
     */
    static final String PHOTO = "content://com.galnerex.test.documents/document/DCIM%2Fpano.jpg";
    MainActivity activity;
    DartMessenger dart;
    ShareServer server;
    byte[] photo;

    @Before
    public void start() throws Exception {
        // The window is given focus, as for an app in the foreground, before tests run.
        activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        dart = (DartMessenger) activity.flutterEngine.messenger;
        // Port 0 takes any free port; "session=t" must equal the cookie set on the origin below.
        server = ShareRun.startServer(0, "session=t");
        // The 400x200 size must match the width and height metadata() reports.
        photo = ShareRun.photo(Uri.parse(PHOTO), 400, 200);
        CookieManager.getInstance().setCookie(server.origin, "session=t");
        // Added to knownUris the way a picked photo is added in
        // pickPhotoAnswersThroughRequest7045.
        activity.controller.knownUris.add(PHOTO);
    }

    @After
    public void stop() {
        // Services left running would otherwise carry into the next test through the static map.
        ShareRun.SERVICES.values().forEach(c -> c.destroy());
        ShareRun.SERVICES.clear();
        server.stop();
    }

    @Test
    public void startLocalAnswersTheLinkAndUploadsThePhoto() throws Exception {
        // startLocal's reply carries the new job's id.
        String id = startLocal();
        awaitState(id, "ready");
        ShareServer.Share share = server.shares.values().iterator().next();
        // The server's stored bytes must equal the photo exactly, proving every chunk arrived in
        // order.
        assertArrayEquals(photo, share.bytes.toByteArray());
        assertEquals(server.origin + "/share/" + share.token, job(id).getString("shareUrl"));
        // The list reply is [success, list of job maps]; the first map is this job.
        Map<?, ?> listed = (Map<?, ?>) ((List<?>) call("list", null).get(1)).get(0);
        assertEquals("ready", listed.get("state"));
        assertEquals(true, listed.get("hasLink"));
    }

    @Test
    public void shareOfAFinishedJobAnswersTheStoredLink() throws Exception {
        String id = startLocal();
        awaitState(id, "ready");
        String link = job(id).getString("shareUrl");
        // Earlier intents are cleared so the next started activity is the chooser.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(Arrays.asList("success", id), call("share", Map.of("id", id)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps a send intent whose text is the stored link.
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Sharing a finished job does not create a second share on the server.
        assertEquals(1, server.shares.size());
    }

    @Test
    public void cancelDeletesTheServerShareAndForgetRemovesOnlyTerminalJobs() throws Exception {
        String id = startLocal();
        awaitState(id, "ready");
        // A ready job is not terminal, so forget answers an error.
        assertEquals("error", call("forget", Map.of("id", id)).get(0));
        assertEquals("success", call("cancel", Map.of("id", id)).get(0));
        awaitState(id, "cancelled");
        // Cancelling also deletes the share on the server.
        assertTrue(server.shares.isEmpty());
        assertEquals("success", call("forget", Map.of("id", id)).get(0));
        // After forget the store has no record, so loadJob returns null.
        assertNull(job(id));
    }

    @Test
    public void destroyingTheServicePausesItsJob() {
        // Keeps the server processing for 60 s so the job stays in "processing" long enough to
        // kill the service.
        server.processingMillis = 60000;
        String id = startLocal();
        runUntil(() -> "processing".equals(job(id).optString("state")));
        // Destroying the service as the system would, without a stop from the app.
        ShareRun.SERVICES.remove(QuickShareService.class).destroy();
        awaitState(id, "paused");
    }

    @Test
    public void recoverResumesActiveJobs() throws Exception {
        // Builds a job directly in the store, as if a previous run had left it mid-upload.
        String id = UUID.randomUUID().toString();
        ShareJobStore.INSTANCE.update(activity, id, new ShareRequestMapper(metadata(id), 0));
        ShareJobStore.INSTANCE.update(activity, id, new StateEvent("uploading", null, null));
        // With no service working on it, an "uploading" job is listed as "paused".
        assertEquals("paused", ((Map<?, ?>) ((List<?>) call("list", null).get(1)).get(0)).get("state"));
        // recover starts a service for the active job, which then finishes.
        call("recover", null);
        awaitState(id, "ready");
    }

    @Test
    public void notificationsAnswerThroughPermissionRequest7046() {
        // The reply list stays empty until the call is answered, so it can be checked after the
        // permission result.
        List<Object> reply = dart.invokeMethod(CHANNEL, "notifications", null, StandardCallCodec.INSTANCE);
        // The request code 7046 ties the permission result back to this pending call.
        assertEquals(7046, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(reply.isEmpty());
        activity.onRequestPermissionsResult(7046, new String[]{"android.permission.POST_NOTIFICATIONS"},
            new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("success", false), reply);
    }

    @Test
    public void pickPhotoAnswersThroughRequest7045() {
        // checkActivities(true) makes starting an unresolvable picker fail, so the call answers an
        // error.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("error", call("pickPhoto", null).get(0));
        shadowOf(activity.getApplication()).checkActivities(false);
        // Left pending: the picker is started and the reply waits for its result.
        List<Object> reply = dart.invokeMethod(CHANNEL, "pickPhoto", null, StandardCallCodec.INSTANCE);
        // A second pickPhoto while one is pending is refused with an error.
        assertEquals("error", call("pickPhoto", null).get(0));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        String uri = "content://com.galnerex.test.documents/document/DCIM%2Fother.jpg";
        // Delivering the picker result answers the pending call with the picked URI.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        assertEquals(Arrays.asList("success", uri), reply);
        // The picked URI is remembered as known, as start does for PHOTO.
        assertTrue(activity.controller.knownUris.contains(uri));
    }

    @Test
    public void showQuickSharesIntentCallsShowTasksAndIsConsumedOnce() {
        activity.onNewIntent(new Intent("com.galnerex.mobile.SHOW_QUICK_SHARES"));
        // The intent calls showTasks on Dart at once; the method name is the record's second
        // element.
        assertEquals("showTasks", dart.toDart.get(dart.toDart.size() - 1)[1]);
        assertEquals(Arrays.asList("success", true), call("consumeNavigation", null));
        // The navigation flag is cleared after the first consume.
        assertEquals(Arrays.asList("success", false), call("consumeNavigation", null));
    }

    @Test
    public void cameraRetryWithoutThePhotoOpensTheCameraScreen() throws Exception {
        String id = UUID.randomUUID().toString();
        // Camera jobs name the camera URL, MAC and path instead of a content URI.
        JSONObject camera = metadata(id).put("source", "camera").put("cameraUrl", "http://192.168.2.1/v1")
            .put("cameraMac", "AA:BB:CC:DD:EE:FF").put("cameraPath", "/DCIM/pano.jpg");
        // Starts with no photo and no network, so the job cannot fetch from the camera.
        QuickShareLauncher.start(activity, camera, null, null, null, null, 0);
        awaitState(id, "needs_camera");
        // Not awaited: the retry answers only through the camera screen it opens.
        call("retry", Map.of("id", id), false);
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(dev.ellenex.osmosis.ui.MainActivity.class.getName(), opened.getComponent().getClassName());
        // The opened screen gets the job as JSON in the galnerex_share_retry extra, keyed by its
        // id.
        assertEquals(id, new JSONObject(opened.getStringExtra("galnerex_share_retry")).getString("id"));
    }

    @Test
    public void cameraPhotoIsResumedWithARangeOverTheCameraNetwork() throws Exception {
        List<String> ranges = new ArrayList<>();
        HttpServer camera = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        camera.createContext("/", ex -> {
            // Records each request as "URI Range", for the single-request check below.
            ranges.add(ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Range"));
            // Stripping non-digits turns "bytes=1000-" into 1000, the start offset.
            int from = Integer.parseInt(ex.getRequestHeaders().getFirst("Range").replaceAll("\\D", ""));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (photo.length - 1) + "/" + photo.length);
            // Answers 206 with the bytes from that offset to the end, matching the Content-Range
            // header.
            ex.sendResponseHeaders(206, photo.length - from);
            ex.getResponseBody().write(photo, from, photo.length - from);
            ex.close();
        });
        camera.start();
        // Network 7 stands for the camera's Wi-Fi network the launcher is told to use.
        Network network = ShadowNetwork.newInstance(7);
        shadowOf(activity.getSystemService(ConnectivityManager.class))
            .setProxyForNetwork(network, ProxyInfo.buildDirectProxy("127.0.0.1", camera.getAddress().getPort()));
        String id = UUID.randomUUID().toString();
        // The cache already holds the first 1000 bytes, so the download must resume at 1000.
        Files.write(ShareJobStore.cacheFile(activity, id).toPath(), Arrays.copyOf(photo, 1000));
        JSONObject metadata = metadata(id).put("source", "camera").put("cameraUrl", "http://192.168.2.1/v1");
        List<Object> result = new ArrayList<>();
        QuickShareLauncher.start(activity, metadata, null, network, receiver(result), null, 0);
        awaitState(id, "ready");
        camera.stop(0);
        // Exactly one request, asking for the rest from byte 1000.
        assertEquals(Arrays.asList("http://192.168.2.1/v1 bytes=1000-"), ranges);
        // The receiver got result code 1 once the job finished.
        assertEquals(1, result.get(0));
        assertArrayEquals(photo, server.shares.values().iterator().next().bytes.toByteArray());
    }

    @Test
    public void cameraLeaseEndsOnTheReleaseBroadcastOrWhenDestroyed() {
        AtomicBoolean released = new AtomicBoolean();
        // The callback runs when the lease ends.
        CameraLease.acquire(activity, "job-1", () -> released.set(true));
        // Acquiring starts the lease service; runServices runs it.
        ShareRun.runServices();
        assertTrue(ShareRun.SERVICES.containsKey(CameraShareLeaseService.class));
        // A release for another job id is ignored.
        activity.sendBroadcast(new Intent("com.galnerex.mobile.RELEASE_CAMERA_SHARE")
            .setPackage(activity.getPackageName()).putExtra("id", "job-2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(released.get());
        activity.sendBroadcast(new Intent("com.galnerex.mobile.RELEASE_CAMERA_SHARE")
            .setPackage(activity.getPackageName()).putExtra("id", "job-1"));
        shadowOf(Looper.getMainLooper()).idle();
        ShareRun.runServices();
        assertTrue(released.get());
        assertFalse(ShareRun.SERVICES.containsKey(CameraShareLeaseService.class));
        released.set(false);
        // A second lease, ended this time by destroying its service.
        CameraLease.acquire(activity, "job-3", () -> released.set(true));
        ShareRun.runServices();
        ShareRun.SERVICES.remove(CameraShareLeaseService.class).destroy();
        assertTrue(released.get());
    }

    @Test
    public void serverFaultsPauseWithTheErrorTextAndTheUploadResumesAtTheServerOffset() throws Exception {
        // A checksum fault pauses the job with the server-unavailable text.
        server.fault = "checksum";
        String id = startLocal();
        awaitState(id, "paused");
        assertEquals("服务暂不可用，可稍后继续", job(id).getString("error"));
        // The offset fault leaves the job paused with the text for a reply that breaks quick
        // share's rules.
        server.fault = "offset";
        call("retry", Map.of("id", id));
        awaitState(id, "paused");
        assertEquals("照片或服务器响应不符合快捷分享要求", job(id).getString("error"));
        ShareServer.Share share = server.shares.values().iterator().next();
        // One chunk reached the server before the fault.
        assertEquals(server.chunkBytes, share.bytes.size());
        // The retry continues from the server's offset, so the final bytes still equal the photo.
        call("retry", Map.of("id", id));
        awaitState(id, "ready");
        assertArrayEquals(photo, share.bytes.toByteArray());
    }

    @Test
    public void serverAnswersMapToJobStates() throws Exception {
        // Without the session cookie, startLocal answers an error with code quick_share and the
        // login text.
        CookieManager.getInstance().removeAllCookies(null);
        assertEquals(Arrays.asList("error", "quick_share", "请在首页使用全景账号登录后重试", null), call("startLocal",
            Map.of("uri", PHOTO, "origin", server.origin)));
        // The error reply has no id, so the job is taken from the store's list.
        String id = ShareJobStore.INSTANCE.listJobs(activity).get(0).getString("id");
        assertEquals("needs_login", job(id).getString("state"));
        CookieManager.getInstance().setCookie(server.origin, "session=t");
        call("share", Map.of("id", id));
        awaitState(id, "paused");
        ShareServer.Share share = server.shares.values().iterator().next();
        // Marks the server share expired; the next retry maps it to the job's expired state.
        share.state = "expired";
        call("retry", Map.of("id", id));
        awaitState(id, "expired");
        // With the share gone, the retry ends as unavailable.
        server.shares.clear();
        call("retry", Map.of("id", id));
        awaitState(id, "unavailable");
        // The same cookie now maps to another account id, so the retry ends as account_mismatch.
        server.sessions.put("session=t", UUID.randomUUID().toString());
        call("retry", Map.of("id", id));
        awaitState(id, "account_mismatch");
    }

    @Test
    public void metadataAndCameraUrlRules() throws Exception {
        // Built but not created; validateMetadata is called directly.
        QuickShareService service = Robolectric.buildService(QuickShareService.class).get();
        String id = UUID.randomUUID().toString();
        service.validateMetadata(metadata(id));
        // Camera URLs on private addresses, with no port or port 80 and a bare path, are accepted.
        for (String url : new String[]{"http://192.168.2.1/v1", "http://10.0.0.5/v2", "http://172.31.0.1:80/v1"}) {
            service.validateMetadata(metadata(id).put("source", "camera").put("cameraUrl", url));
        }
        // Rejected: an upper-case id, a width other than the photo's 400, an origin with a
        // trailing slash, a name with a slash, an unknown source and a file URI.
        List<JSONObject> bad = new ArrayList<>(Arrays.asList(metadata(id.toUpperCase()), metadata(id).put("width", 300),
            metadata(id).put("origin", server.origin + "/"), metadata(id).put("name", "a/b.jpg"),
            metadata(id).put("source", "web"), metadata(id).put("uri", "file:///sdcard/pano.jpg")));
        // Rejected camera URLs: a public address, 172.32 (outside the accepted 172 range), port
        // 8080, https, user info, a trailing slash, a host name and a fragment.
        for (String url : new String[]{"http://8.8.8.8/v1", "http://172.32.0.1/v1", "http://192.168.2.1:8080/v1",
                "https://192.168.2.1/v1", "http://u@192.168.2.1/v1", "http://192.168.2.1/v1/", "http://camera/v1",
                "http://192.168.2.1/v1#x"}) {
            bad.add(metadata(id).put("source", "camera").put("cameraUrl", url));
        }
        for (JSONObject metadata : bad) {
            try {
                service.validateMetadata(metadata);
                // Reached only if validation accepted the metadata; its text names the case.
                fail(metadata.toString());
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void shareUrlAndUploadRules() throws Exception {
        // A client for the server's origin, used only to validate replies.
        QuickShareClient client = new QuickShareClient(server.origin, "", null);
        // A 43-character token is the accepted length; the bad case with one character less fails.
        String token = "A".repeat(43);
        String upload = UUID.randomUUID().toString();
        // Valid: a share URL on the origin, a relative upload URL, length equal to the expected
        // 100 and a 65536-byte chunk.
        client.validateQuickShare(share(server.origin + "/share/" + token, upload, "/api/v2/uploads/" + upload, 100, 65536), 100);
        // Each bad reply changes one thing: another origin, a query, another path, a short token,
        // an absolute upload URL, a length of 99, or a chunk one byte over 8388608.
        JSONObject[] bad = {
            share("http://127.0.0.1:1/share/" + token, upload, "/api/v2/uploads/" + upload, 100, 65536),
            share(server.origin + "/share/" + token + "?a=1", upload, "/api/v2/uploads/" + upload, 100, 65536),
            share(server.origin + "/s/" + token, upload, "/api/v2/uploads/" + upload, 100, 65536),
            share(server.origin + "/share/" + token.substring(1), upload, "/api/v2/uploads/" + upload, 100, 65536),
            share(server.origin + "/share/" + token, upload, server.origin + "/api/v2/uploads/" + upload, 100, 65536),
            share(server.origin + "/share/" + token, upload, "/api/v2/uploads/" + upload, 99, 65536),
            share(server.origin + "/share/" + token, upload, "/api/v2/uploads/" + upload, 100, 8388609)};
        for (JSONObject quickShare : bad) {
            try {
                client.validateQuickShare(quickShare, 100);
                fail(quickShare.toString());
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    private JSONObject share(String url, String uploadId, String uploadUrl, long length, int chunk) throws Exception {
        // Builds a reply shaped like the server's quick-share answer; only the arguments vary
        // between cases.
        return new JSONObject().put("id", UUID.randomUUID().toString()).put("assetId", UUID.randomUUID().toString())
            .put("state", "waiting_upload")
            .put("share", new JSONObject().put("url", url).put("title", "t").put("expiresAt", "2030-01-01T00:00:00Z"))
            .put("upload", new JSONObject().put("id", uploadId).put("url", uploadUrl).put("uploadLength", length)
                .put("tusVersion", "1.0.0").put("checksumAlgorithm", "sha256").put("chunkBytes", chunk));
    }

    private JSONObject metadata(String id) throws Exception {
        // size comes from the photo's real byte count, and width and height match its 400x200
        // pixels.
        return new JSONObject().put("id", id).put("origin", server.origin).put("name", "pano.jpg")
            .put("size", photo.length).put("width", 400).put("height", 200).put("source", "local").put("uri", PHOTO);
    }

    private String startLocal() {
        List<Object> reply = call("startLocal", Map.of("uri", PHOTO, "origin", server.origin));
        assertEquals("success", reply.get(0));
        return (String) reply.get(1);
    }

    private JSONObject job(String id) {
        // Returns null once the job is forgotten.
        return ShareJobStore.INSTANCE.loadJob(activity, id);
    }

    private ResultReceiver receiver(List<Object> result) {
        // A null handler means results arrive on the sending thread, with no looper needed.
        return new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                // Only the result code is kept.
                result.add(code);
            }
        };
    }

    private List<Object> call(String method, Object args) {
        return call(method, args, true);
    }

    /** Sends a call as Dart does and runs the app until it is answered. */
    private List<Object> call(String method, Object args, boolean answered) {
        // The reply list is filled when the app answers, possibly after later steps.
        List<Object> reply = dart.invokeMethod(CHANNEL, method, args, StandardCallCodec.INSTANCE);
        // When answered is false, the loop ends after one pass.
        runUntil(() -> !answered || !reply.isEmpty());
        return reply;
    }

    /** Runs the app until the job reaches state and no service works on it. */
    private void awaitState(String id, String state) {
        // Also waits until no service holds the job, so the state is final and not about to
        // change.
        runUntil(() -> job(id) != null && state.equals(job(id).optString("state"))
            && !QuickShareService.activeServices.containsKey(id));
        // Repeated after the loop so a timeout fails with the state actually reached.
        assertEquals(state, job(id).optString("state"));
    }

    private void runUntil(BooleanSupplier done) {
        // Upper bound of 15 s for each wait.
        long end = System.currentTimeMillis() + 15000;
        do {
            // Services started by the last pass run before the main looper, whose messages may
            // start or stop more.
            ShareRun.runServices();
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives the services' background threads time to make progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }
}
