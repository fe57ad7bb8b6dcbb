/*
 * Drives the preview screen end to end under Robolectric. Each test starts a CameraRun, connects
 * the camera screen through CameraMediaTest.connected, opens a grid cell with open, and steps
 * everything together with run, which moves the main looper clock in 100 ms rounds. open and close
 * share the static preview controller, so a preview must be closed before the next is opened, or
 * close destroys the wrong one. The share tests add the share server through ShareRun and poll
 * ShareJobStore with awaitJob until the job settles. After each test, stopCameras switches off
 * every camera so that CAMERAS and the scanner's results do not carry over.
 */
package com.galnerex.galnerex_mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.SeekBar;

import camera.CameraStandIn;

import dev.ellenex.osmosis.integration.CameraShareLeaseService;
import dev.ellenex.osmosis.ui.HighlightSeekBar;
import dev.ellenex.osmosis.ui.MainActivity;
import dev.ellenex.osmosis.ui.MediaPreviewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.flutter.embedding.engine.DartMessenger;

import unnamed.CameraLease;
import unnamed.ShareJobStore;
import unnamed.StandardCallCodec;
import unnamed.TrimRange;

/** The preview opened from the grid with the camera stand-in, its quick share and the camera retry; then the trim, scrub and fallback rules. */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {
    /**
     * Folder of every camera file except the photo in the odd-named folder; grid keys such as the
     * trim entry are built from it.
     */
    private static final String DIR = "/DCIM/100MEDIA/";

    @After
    public void stopCameras() {
        // Iterates a copy because CameraRun.stop removes the camera from CAMERAS, which would
        // break iteration over the list itself.
        for (CameraRun camera : new ArrayList<>(CameraRun.CAMERAS)) camera.stop();
    }

    /** A photo at a sized decode and folder sync on and off (its folder's name has a space, "&", "#" and "+"); a video after its sidecar URL failed, ±5 s, a scrub frame, a still in the gallery, and its trim back in the grid. */
    @Test
    public void previewShowsPhotosAndPlaysVideos() throws Exception {
        CameraRun camera = CameraRun.start("OsmoAction5Pro-1A2B", 21);
        // A photo of content's default 1280 x 960 size; the folder name checks that the sync
        // messages show the path with its characters as they are.
        camera.camera.add("/DCIM/100 A&B#+/DJI_0001.JPG", CameraRun.content("x.JPG", 0));
        // duration is in seconds (play multiplies it by 1000), so the seek bar runs on 125000 ms.
        camera.camera.add(DIR + "DJI_0002.MP4", new byte[1000]).duration = 125;
        MainActivity screen = CameraMediaTest.connected(new Intent());
        // Cell 2 holds the photo: its 1280-pixel-wide picture is decoded down to a quarter, 320
        // pixels.
        MediaPreviewActivity photo = open(screen, 2);
        assertEquals(320, ((BitmapDrawable) photo.photoView.getDrawable()).getBitmap().getWidth());
        // The first click starts syncing the photo's folder and the second stops it; the start
        // message needs a run to reach the status text, the stop message is there at once.
        photo.findViewById(R.id.btnSync).performClick();
        run(photo, 1);
        assertEquals("正在同步文件夹 /DCIM/100 A&B#+", screen.statusText.getText().toString());
        photo.findViewById(R.id.btnSync).performClick();
        assertEquals("已停止同步文件夹 /DCIM/100 A&B#+", screen.statusText.getText().toString());

        MediaPreviewActivity video = open(screen, 1);
        // The first candidate is not served by the camera, so play reported an error and the
        // player moved on to the second.
        assertEquals(video.candidates.get(1), shadowOf(video.videoView).getVideoURIString());
        // The toggle leaves the player paused; the skips give 0 + 5 + 5 − 5 = 5 s, shown as 0:05.
        for (int id : new int[]{R.id.btnPlayPause, R.id.btnForward, R.id.btnForward, R.id.btnRewind}) video.findViewById(id).performClick();
        assertFalse(video.videoView.isPlaying());
        assertEquals("0:05", video.txtCur.getText().toString());
        drag(video, 30000);
        assertEquals(160, ((BitmapDrawable) video.scrubImage.getDrawable()).getBitmap().getWidth());
        // Start at the 30 s drag position, two 5 s skips to 40 s, end there, a still captured at
        // 40000 ms (hence the file name below), then sync on.
        for (int id : new int[]{R.id.btnTrimStart, R.id.btnForward, R.id.btnForward, R.id.btnTrimEnd, R.id.btnCapture, R.id.btnSync}) {
            video.findViewById(id).performClick();
        }
        run(video, 1);
        assertEquals("截图已保存：DJI_0002_capture_40000.JPG", ShadowToast.getTextOfLatestToast());
        // The saved still is found among the gallery rows by display name; its key indexes the
        // written file in TestFiles.FILES.
        String still = TestFiles.ROWS.entrySet().stream().filter(row -> row.getValue().getAsString("_display_name")
            .equals("DJI_0002_capture_40000.JPG")).findFirst().orElseThrow().getKey();
        assertTrue(TestFiles.FILES.get(still).length() > 0);
        // Closing hands the preview's result to the grid, which stores the trim (30000, 40000)
        // under the video's path.
        close(screen, video);
        TrimRange trim = (TrimRange) screen.adapter.entries.get(DIR + "DJI_0002.MP4");
        assertEquals(List.of(30000L, 40000L), List.of(trim.startMs, trim.endMs));
    }

    /**
     * A 4:3 photo's quick share is refused with its message; a panorama's is probed over
     * the camera's network and leased, answers its link (the chooser; the preview closes) and reads the
     * photo through that network, after which the lease ends and the screen keeps its camera.
     */
    @Test
    public void quickShareAnswersAPanoramasLinkWhileTheCameraIsLeased() throws Exception {
        MainActivity screen = panoramaCamera();
        // Cell 2 holds the 1280 x 960 photo, a 4:3 ratio, so the share is refused after its size
        // probe.
        MediaPreviewActivity photo = open(screen, 2);
        photo.findViewById(R.id.btnQuickShare).performClick();
        run(photo, 1);
        assertEquals("无法确认全景照片尺寸，请检查相机连接；仅支持 2:1 JPEG", ShadowToast.getTextOfLatestToast());

        // Cell 1 holds the 2048 x 1024 photo, exactly 2:1.
        MediaPreviewActivity pano = open(screen, 1);
        pano.findViewById(R.id.btnQuickShare).performClick();
        // The lease appears asynchronously, so this polls up to 50 times at 20 ms, about a second,
        // idling the looper each round.
        for (int i = 0; CameraShareLeaseService.activeLease == null && i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String id = CameraShareLeaseService.activeLease.id;
        // The photo is not yet cached under the job id when the lease starts; the bytes compared
        // further down arrive through the camera's network.
        assertFalse(ShareJobStore.cacheFile(pano, id).exists());
        String state = awaitJob(pano, id);
        assertEquals("ready", state);
        Intent chooser = shadowOf(pano).getNextStartedActivity();
        // The chooser wraps a send intent whose text is a link starting with the share server's
        // origin.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith(ShareRun.server.origin));
        assertTrue(pano.isFinishing());
        // The bytes the server received equal the camera file exactly.
        assertArrayEquals(CameraRun.last().camera.files.get(DIR + "DJI_0002.JPG"), ShareRun.server.shares.values().iterator().next().bytes.toByteArray());
        // Once the job is ready, the lease is gone and its service stopped, while the screen's own
        // camera link still runs.
        assertNull(CameraShareLeaseService.activeLease);
        assertFalse(ShareRun.SERVICES.containsKey(CameraShareLeaseService.class));
        assertTrue(screen.cameraLink.running);
    }

    /**
     * A camera job paused before reading its photo is retried from Dart: the camera screen
     * connects that camera by itself, finds and probes the photo, hands the job on with a lease and
     * closes (answering Dart); the lease keeps the camera while the job reads the photo (resumed after a
     * broken read), then lets go of the camera's Wi-Fi and link; the job finishes.
     */
    @Test
    public void cameraRetryReconnectsAndFinishesTheJob() throws Exception {
        MainActivity first = panoramaCamera();
        // With the server answering this fault, the job pauses before reading its photo.
        ShareRun.server.fault = "unavailable";
        MediaPreviewActivity pano = open(first, 1);
        pano.findViewById(R.id.btnQuickShare).performClick();
        run(pano, 2);
        String id = ShareJobStore.INSTANCE.listJobs(pano).get(0).getString("id");
        assertEquals("paused", ShareJobStore.INSTANCE.loadJob(pano, id).getString("state"));
        // The first screen drops its camera and finishes, so the retried screen has to connect the
        // camera by itself.
        first.endConnection();
        first.finish();

        // The Flutter host activity of this package, a different class from the camera screen,
        // receives the Dart call.
        com.galnerex.galnerex_mobile.MainActivity host = Robolectric.buildActivity(com.galnerex.galnerex_mobile.MainActivity.class).setup().get();
        // Calls retry on the quick-share channel as Dart would; reply holds the result envelope,
        // checked at the end as success with an empty list.
        List<Object> reply = ((DartMessenger) host.flutterEngine.messenger).invokeMethod("com.galnerex.mobile/quick_share", "retry",
            Map.of("id", id), StandardCallCodec.INSTANCE);
        // The host starts the camera screen for a result; the screen is built from that very
        // intent.
        Intent retry = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<MainActivity> retried = Robolectric.buildActivity(MainActivity.class, retry).setup();
        MainActivity screen = retried.get();
        boolean broken = false;
        // Steps at most 300 rounds of 0.1 s, about 30 s, until the screen finishes; the first time
        // a lease exists, dropNext breaks the camera's next read, so the job has to resume it.
        for (int i = 0; !screen.isFinishing() && i < 300; i++) {
            run(screen, 0.1);
            if (!broken && CameraShareLeaseService.activeLease != null) CameraRun.last().camera.dropNext = broken = true;
        }
        retried.pause().stop().destroy();
        // Delivers the screen's result back to the host, which answers the pending Dart call.
        shadowOf(host).receiveResult(retry, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(screen.cameraLink.running);
        // Waiting for the job lets the lease end and let go of the camera's link, after which
        // cameraLink is null.
        assertEquals("ready", awaitJob(screen, id));
        assertEquals(List.of("success", List.of()), reply);
        assertNull(CameraShareLeaseService.activeLease);
        assertNull(screen.cameraLink);
    }

    /** Two shares' leases end in any order; the lease service stays while one is held, and its end releases both. */
    @Test
    public void leasesEndInAnyOrder() {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        AtomicInteger released = new AtomicInteger();
        // Each acquire gets a release callback; released counts how many ran.
        CameraLease first = CameraLease.acquire(app, "a", released::incrementAndGet);
        // b is acquired and released at once, before the lease service has run.
        CameraLease.acquire(app, "b", released::incrementAndGet).release();
        // Running the services starts the lease service, with a as the active lease.
        ShareRun.runServices();
        assertSame(first, CameraShareLeaseService.activeLease);
        assertTrue(ShareRun.SERVICES.containsKey(CameraShareLeaseService.class));
        CameraLease.acquire(app, "c", released::incrementAndGet);
        // Destroying the service ends the held leases a and c; with b's earlier release, the count
        // is 3.
        ShareRun.SERVICES.remove(CameraShareLeaseService.class).destroy();
        assertEquals(3, released.get());
        assertNull(CameraShareLeaseService.activeLease);
    }

    /** Trim: only while paused; an end needs a start before it; a new start at or after the end drops the end; the grid takes a trim only with both ends. */
    @Test
    public void trimRules() throws Exception {
        // A 60 s video.
        CameraRun.start("OsmoAction5Pro-1A2B", 21).camera.add(DIR + "DJI_0001.MP4", new byte[1000]).duration = 60;
        MainActivity screen = CameraMediaTest.connected(new Intent());
        MediaPreviewActivity video = open(screen, 1);
        // The video is still playing after open, so the start is refused.
        video.findViewById(R.id.btnTrimStart).performClick();
        assertEquals("请先暂停，再设置起点", ShadowToast.getTextOfLatestToast());
        // After pausing, an end with no start is refused.
        video.findViewById(R.id.btnPlayPause).performClick();
        video.findViewById(R.id.btnTrimEnd).performClick();
        assertEquals("请先设置起点", ShadowToast.getTextOfLatestToast());
        String[] expected = {"0:20 – …", "0:20 – …", "0:20 – 0:30", "0:40 – …"};
        // Trace: seek to 20 s and set the start, giving 0:20 – …; an end at 10 s comes before the
        // start and is refused, so the label stays; an end at 30 s gives 0:20 – 0:30; a start at
        // 40 s is after the end, so the end is dropped.
        int[][] steps = {{20000, R.id.btnTrimStart}, {10000, R.id.btnTrimEnd}, {30000, R.id.btnTrimEnd}, {40000, R.id.btnTrimStart}};
        for (int i = 0; i < steps.length; i++) {
            video.videoView.seekTo(steps[i][0]);
            video.findViewById(steps[i][1]).performClick();
            assertEquals(expected[i], video.trimLabel.getText().toString());
        }
        // The latest toast is still the refusal of the 10 s end.
        assertEquals("终点必须在起点之后", ShadowToast.getTextOfLatestToast());
        // Only the 40 s start is left to mark on the seek bar.
        assertEquals(List.of(40000), ((HighlightSeekBar) video.seekBar).getMarks());
        video.findViewById(R.id.btnSync).performClick();
        close(screen, video);
        assertTrue(screen.adapter.entries.containsKey(DIR + "DJI_0001.MP4"));
        // Sync was on, so the path is a key, but with only a start set the grid stores null
        // instead of a trim.
        assertNull(screen.adapter.entries.get(DIR + "DJI_0001.MP4"));
    }

    /** Scrub frames: none for a clip under 6 s; a frame each tenth of a longer one, and a drag's frame at the finger; closing stops the worker. */
    @Test
    public void scrubRules() throws Exception {
        CameraRun camera = CameraRun.start("OsmoAction5Pro-1A2B", 21);
        // 5 s is under the 6 s limit; 60 s gets frames.
        camera.camera.add(DIR + "DJI_0001.MP4", new byte[1000]).duration = 5;
        camera.camera.add(DIR + "DJI_0002.MP4", new byte[1000]).duration = 60;
        MainActivity screen = CameraMediaTest.connected(new Intent());
        MediaPreviewActivity short_ = open(screen, 2);
        run(short_, 1);
        // The short clip has seeking off and no frames decoded, even after a second.
        assertFalse(short_.seekEnabled);
        assertTrue(short_.getFrameCache().bitmaps.isEmpty());
        close(screen, short_);

        MediaPreviewActivity video = open(screen, 1);
        // A tenth of 60000 ms is 6000 ms, giving ten frames from 0 to 54000.
        assertEquals(List.of(0L, 6000L, 12000L, 18000L, 24000L, 30000L, 36000L, 42000L, 48000L, 54000L), new ArrayList<>(video.getFrameCache().bitmaps.keySet()));
        drag(video, 33300);
        // The drag's frame at 33300 ms is off the tenths, so it is kept apart in evictable.
        assertEquals(List.of(33300L), new ArrayList<>(video.getFrameCache().evictable.keySet()));
        // Lifting the finger seeks the player to the drag position and hides the frame.
        assertEquals(33300, video.videoView.getCurrentPosition());
        assertEquals(View.GONE, video.scrubImage.getVisibility());
        close(screen, video);
        assertTrue(video.getFrameCache().active);
        // Closing empties the frame cache.
        assertTrue(video.getFrameCache().bitmaps.isEmpty());
    }

    /**
     * Fallback URLs: the companion, then the .XRF/.LRF sidecar, then the file; an OSV by its index, its
     * other subtype first; the player moves on at each error and says it can't play after the last.
     */
    @Test
    public void fallbackUrls() throws Exception {
        CameraRun camera = CameraRun.start("OsmoAction5Pro-1A2B", 21);
        // The companion path has no file behind it, while the .XRF sidecar below is served.
        camera.camera.add(DIR + "CAM_0001.MP4", new byte[1000]).companion = DIR + "CAM_0001_P.MP4";
        // The sidecar carries the 60 s duration the player reports.
        camera.camera.add(DIR + "CAM_0001.XRF", new byte[100]).duration = 60;
        camera.camera.add(DIR + "DJI_0002.MP4", new byte[100]).duration = 60;
        CameraStandIn.Media osv = camera.camera.add(DIR + "DJI_0002.OSV", new byte[1000]);
        // The OSV's companion is DJI_0002.MP4.
        osv.companion = DIR + "DJI_0002.MP4";
        camera.camera.add(DIR + "DJI_0003.MP4", new byte[1000]);
        MainActivity screen = CameraMediaTest.connected(new Intent());
        // DJI_0003.MP4 is listed by the grid but removed before it opens, so none of its URLs is
        // served.
        camera.camera.files.remove(DIR + "DJI_0003.MP4");
        // Base URL of the camera's media server on its HTTP port.
        String at = "http://127.0.0.1:" + camera.camera.httpPort();

        MediaPreviewActivity cam = open(screen, 3);
        String path = at + "/v2?storage=0&path=" + DIR;
        // Order: companion, sidecar, file.
        assertEquals(List.of(path + "CAM_0001_P.MP4", path + "CAM_0001.XRF", path + "CAM_0001.MP4"), cam.candidates);
        // The companion is not served, so the player fell through to the sidecar.
        assertEquals(path + "CAM_0001.XRF", shadowOf(cam.videoView).getVideoURIString());
        close(screen, cam);
        MediaPreviewActivity pano = open(screen, 2);
        String index = at + "/v1?file_index=" + osv.handle + "&file_subtype=";
        // Subtype 2 comes before subtype 0, both at segment 0.
        assertEquals(List.of(index + "2&file_seg_subindex=0", index + "0&file_seg_subindex=0"), pano.candidates);
        // Playing shows that the first index URL was served.
        assertTrue(pano.videoView.isPlaying());
        close(screen, pano);
        MediaPreviewActivity gone = open(screen, 1);
        // Both candidates fail; the index stays on the last one (1), and the toast gives play's
        // MEDIA_ERROR_UNKNOWN (1) with MEDIA_ERROR_IO (−1004).
        assertEquals(1, gone.candidateIndex);
        assertEquals("无法播放此片段（错误 1 / -1004）", ShadowToast.getTextOfLatestToast());
    }

    /** The camera screen, opened for the share server's site, connected to a camera with a 4:3 photo (cell 2) and a 2:1 one (cell 1). */
    private static MainActivity panoramaCamera() throws Exception {
        ShareRun.startServer(0, "session=preview");
        // The cookie set for the server's origin is the one the server was started with.
        CookieManager.getInstance().setCookie(ShareRun.server.origin, "session=preview");
        CameraRun camera = CameraRun.start("OsmoAction5Pro-1A2B", 21);
        camera.camera.add(DIR + "DJI_0001.JPG", CameraRun.content("x.JPG", 0));
        // 2048 x 1024 is the 2:1 photo; DJI_0001.JPG keeps the default 1280 x 960, a 4:3 ratio.
        camera.camera.add(DIR + "DJI_0002.JPG", CameraRun.content("x.JPG", 0, 2048, 1024));
        // The extra points the camera screen at the share server's origin.
        return CameraMediaTest.connected(new Intent().putExtra("galnerex_share_origin", ShareRun.server.origin));
    }

    /** The job's state once it stops changing for good (ready, paused, ...), run with shown. */
    private static String awaitJob(Activity shown, String id) throws Exception {
        String state = "";
        // Polls every 0.5 s for at most 60 rounds, 30 s in all; the four listed states end the
        // wait, and a job that never reaches one returns the last state read.
        for (int i = 0; i < 60 && !List.of("ready", "paused", "needs_camera", "failed").contains(state); i++) {
            run(shown, 0.5);
            state = ShareJobStore.INSTANCE.loadJob(shown, id).optString("state");
        }
        return state;
    }

    /** The newest preview opened. */
    private static ActivityController<MediaPreviewActivity> preview;

    /** The preview opened from grid cell, loaded; its result goes to the grid when it closes (close). */
    private static MediaPreviewActivity open(MainActivity screen, int cell) throws InterruptedException {
        // The click starts the preview for a result; after a second of run, its intent is taken
        // from the shadow and built into a real preview.
        screen.grid.getChildAt(cell).performClick();
        run(screen, 1);
        preview = Robolectric.buildActivity(MediaPreviewActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup();
        // Two seconds let the player prepare and fall through URLs that fail.
        run(preview.get(), 2);
        return preview.get();
    }

    private static void close(MainActivity screen, MediaPreviewActivity shown) {
        // Back sets the preview's result; preview must still be shown's controller, so it is shown
        // that gets destroyed.
        shown.onBackPressed();
        preview.pause().stop().destroy();
        // Feeds the result to the grid as the framework would on return.
        shadowOf(screen).receiveResult(shown.getIntent(), shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    /** A finger drags the seek bar to ms and stays until the scrub frame shows, then lifts. */
    private static void drag(MediaPreviewActivity preview, int ms) throws InterruptedException {
        SeekBar bar = (SeekBar) preview.seekBar;
        // The listener methods are called directly, in the order a real touch makes them: start
        // tracking, a change from the user, stop tracking.
        preview.onStartTrackingTouch(bar);
        bar.setProgress(ms);
        preview.onProgressChanged(bar, ms, true);
        // A second lets the frame decode and show before the finger lifts.
        run(preview, 1);
        assertEquals(View.VISIBLE, preview.scrubImage.getVisibility());
        preview.onStopTrackingTouch(bar);
    }

    /** Lets the app, its services, the camera and its player run for seconds, the app's clock going with them. */
    static void run(Activity shown, double seconds) throws InterruptedException {
        // seconds × 10 rounds of 100 ms: 0.5 s is 5 rounds and 0.1 s is one.
        for (int i = 0; i < seconds * 10; i++) {
            // Services first, then pending Wi-Fi answers, then 100 ms of looper clock, then the
            // player answers any new URL.
            ShareRun.runServices();
            CameraRun.answerWifi();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            CameraRun.play(shown.getWindow().getDecorView());
            // A real sleep gives the camera's servers and the app's background threads wall-clock
            // time to keep pace with the shadow clock.
            Thread.sleep(100);
        }
        // A final idle runs what the last round posted, without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
