/*
 * Checks the media side of the camera screen: the grid of camera files, downloads into the
 * gallery, deletes on the camera, and MediaGroupAdapter's day grouping, filters and selection.
 * Connected tests add files to a CameraRun camera before connected opens MainActivity, links the
 * first camera and waits for the first page. The remaining tests build the screen on its own and
 * fill adapter.items with item. Cameras left in CameraRun.CAMERAS are stopped after each test.
 */
package com.galnerex.galnerex_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dev.ellenex.osmosis.ui.MainActivity;
import dev.ellenex.osmosis.ui.MediaPreviewActivity;

import io.flutter.embedding.engine.DartMessenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CompatAlertDialog;
import unnamed.FilterMode;
import unnamed.HeaderRow;
import unnamed.MediaGroupAdapter;
import unnamed.MediaItem;
import unnamed.StandardCallCodec;

/** The camera's media in the grid, downloaded into the gallery and deleted on the camera, and the grid's rules. */
@RunWith(RobolectricTestRunner.class)
public class CameraMediaTest {
    @After
    public void stopCameras() {
        // Iterates a copy, because stop can remove the camera from CAMERAS.
        for (CameraRun camera : new ArrayList<>(CameraRun.CAMERAS)) camera.stop();
    }

    /** The newest files under day headers, with thumbnails and "duration · size" labels; a pull at the end adds older ones. */
    @Test
    public void gridShowsTheMediaAndLoadsOlderOnAPull() throws Exception {
        CameraRun camera = CameraRun.start("OsmoAction5Pro-1A2B", 21);
        camera.camera.add("/DCIM/100MEDIA/DJI_0001.THM", CameraRun.content("DJI_0001.THM", 0));
        // The MP4's thumbnail is the THM file just added, and its 2500000 bytes later show as 3MB.
        camera.camera.add("/DCIM/100MEDIA/DJI_0001.MP4", new byte[2500000]).thumbnail = "/DCIM/100MEDIA/DJI_0001.THM";
        // 125 seconds is 2 minutes and 5 seconds, shown as 2:05.
        camera.camera.media.get("/DCIM/100MEDIA/DJI_0001.MP4").duration = 125;
        // Twenty photos plus the video make 21 files, more than the first page holds, so the
        // video, the oldest file, only appears after the pull.
        for (int i = 2; i <= 21; i++) camera.camera.add(String.format("/DCIM/100MEDIA/DJI_%04d.JPG", i), CameraRun.content("x.JPG", 100000));
        MainActivity screen = connected();
        assertEquals(MainActivity.PAGE_SIZE, screen.adapter.items.size());
        // Child 0 is the day header, so child 1 is the newest file, a photo labelled with its name
        // and size only.
        View first = screen.grid.getChildAt(1);
        assertEquals("DJI_0021.JPG  100KB", ((TextView) first.findViewById(R.id.label)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.thumb)).getDrawable());
        assertTrue(((TextView) screen.grid.getChildAt(0)).getText().toString().startsWith("2025年6月1"));

        // A down at y 400, then a move and an up at y 200, make a 200-pixel upward drag at the end
        // of the grid, which asks for the next page.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            screen.grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
        }
        CameraLinkTest.run(screen, 2);
        assertEquals(21, screen.adapter.items.size());
        View video = screen.grid.getChildAt(screen.grid.getChildCount() - 1);
        assertEquals("DJI_0001.MP4  2:05 · 3MB", ((TextView) video.findViewById(R.id.label)).getText().toString());
        assertNotNull(((ImageView) video.findViewById(R.id.thumb)).getDrawable());
    }

    /** A file whose EXIF thumbnail can't be read shows its .thm sibling. */
    @Test
    public void unreadableExifThumbnailFallsBackToTheThmFile() throws Exception {
        CameraRun camera = CameraRun.start("OsmoAction5Pro-1A2B", 21);
        camera.camera.add("/DCIM/100MEDIA/DJI_0001.thm", CameraRun.content("DJI_0001.THM", 0));
        // The thumbnail points into the file's own EXIF, which 1000 zero bytes can't supply, so
        // the cell has to use the .thm file with the same base name.
        camera.camera.add("/DCIM/100MEDIA/DJI_0001.scr", new byte[1000]).thumbnail = "exif:/DCIM/100MEDIA/DJI_0001.scr";
        View cell = connected().grid.getChildAt(1);
        assertTrue(((TextView) cell.findViewById(R.id.label)).getText().toString().startsWith("DJI_0001.scr"));
        assertNotNull(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.thumb)).getDrawable()).getBitmap());
    }

    /** importWireless opens the camera screen; two photos download into the gallery, the first resumed after its connection broke; the answer is this session's media. */
    @Test
    public void importWirelessAnswersTheDownloadedMedia() throws Exception {
        CameraRun camera = CameraRun.start("OsmoAction5Pro-1A2B", 21);
        for (int i = 1; i <= 3; i++) camera.camera.add(String.format("/DCIM/100MEDIA/DJI_%04d.JPG", i), CameraRun.content("x.JPG", 150000));
        // The Flutter host, not the camera screen, takes the importWireless call on the media
        // channel.
        com.galnerex.galnerex_mobile.MainActivity host = Robolectric.buildActivity(com.galnerex.galnerex_mobile.MainActivity.class).setup().get();
        DartMessenger dart = (DartMessenger) host.flutterEngine.messenger;
        // reply stays empty until the host answers; after that, its element 1 holds the imported
        // media.
        List<Object> reply = dart.invokeMethod("com.galnerex.mobile/media", "importWireless", new HashMap<>(), StandardCallCodec.INSTANCE);
        // The host starts the camera screen for a result; reusing that intent keeps its extras and
        // lets the result go back to the host.
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        MainActivity screen = connected(opened);
        screen.chipSelect.performClick();
        // Under the header, children 1 and 3 are the newest and the oldest photo, DJI_0003 and
        // DJI_0001.
        screen.grid.getChildAt(1).performClick();
        screen.grid.getChildAt(3).performClick();
        assertEquals("已选 2 个", screen.getTitle().toString());
        // dropNext breaks the next transfer, so the summary reads 2 of 2 with none skipped only if
        // the broken download resumed.
        camera.camera.dropNext = true;
        screen.findViewById(R.id.btnDownload).performClick();
        CameraLinkTest.run(screen, 2);
        assertEquals("完成：2 / 2 个文件，跳过 0 个", screen.overallText.getText().toString());
        // The screen finishes itself after the summary and sets the result that is handed to the
        // host next.
        CameraLinkTest.run(screen, 3);
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The answer may arrive on another thread, so the app keeps running, for up to 100
        // seconds, until reply fills.
        for (int i = 0; reply.isEmpty() && i < 100; i++) CameraLinkTest.run(screen, 1);
        List<Map<String, Object>> imported = (List<Map<String, Object>>) reply.get(1);
        assertEquals(List.of("DJI_0001.JPG", "DJI_0003.JPG"), imported.stream().map(m -> (String) m.get("name")).sorted().toList());
        // Both files report the full 150000 bytes, including the resumed one.
        for (Map<String, Object> media : imported) assertEquals(150000L, media.get("size"));
    }

    /** A locked photo is left out of a delete; the other goes from the camera and the grid, and a second delete works too. */
    @Test
    public void deleteSkipsLockedFilesAndDeletesAgain() throws Exception {
        CameraRun camera = CameraRun.start("OsmoAction5Pro-1A2B", 21);
        for (int i = 1; i <= 3; i++) camera.camera.add(String.format("/DCIM/100MEDIA/DJI_%04d.JPG", i), CameraRun.content("x.JPG", 1000));
        // Selecting children 1 and 2, which are DJI_0003 (locked) and DJI_0002, leaves one file to
        // delete, so the confirm title counts 1.
        camera.camera.media.get("/DCIM/100MEDIA/DJI_0003.JPG").locked = true;
        MainActivity screen = connected();
        screen.chipSelect.performClick();
        screen.grid.getChildAt(1).performClick();
        screen.grid.getChildAt(2).performClick();
        screen.findViewById(R.id.btnDelete).performClick();
        CompatAlertDialog confirm = (CompatAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除 1 个文件？", confirm.controller.title.toString());
        confirm.getButton(CompatAlertDialog.BUTTON_POSITIVE).performClick();
        CameraLinkTest.run(screen, 1);
        // Three files less DJI_0002 leaves two on the camera, and the grid keeps DJI_0003 followed
        // by DJI_0001.
        assertEquals(2, camera.camera.files.size());
        assertEquals(List.of("DJI_0003.JPG", "DJI_0001.JPG"), names(screen.adapter.items));

        // Select mode is still on, so one tap on child 2, now DJI_0001, selects the file for the
        // second delete.
        screen.grid.getChildAt(2).performClick();
        screen.findViewById(R.id.btnDelete).performClick();
        ((CompatAlertDialog) ShadowDialog.getLatestDialog()).getButton(CompatAlertDialog.BUTTON_POSITIVE).performClick();
        CameraLinkTest.run(screen, 1);
        assertEquals(List.of("DJI_0003.JPG"), names(screen.adapter.items));
        assertEquals(View.INVISIBLE, screen.progressArea.getVisibility());
    }

    /** Day headers follow the date text, else the timestamp (one header a day, newest first); the filters keep videos or favourites. */
    @Test
    public void dayHeadersAndFilters() {
        // The screen is built only for its adapter; items go straight into grid.items with no
        // camera.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaGroupAdapter grid = screen.adapter;
        long day = 86400;
        // morning is 09:00 local time in epoch seconds, and day is 86400 seconds, so C sits at
        // 09:00 on the day before A.
        long morning = java.time.LocalDate.of(2025, 3, 4).atTime(9, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
        grid.items.add(item("A.JPG", morning, "", false));
        // With timestamp 0 the day comes from dateText. B's text gives A's day at 18:00, so B
        // sorts first; D's text gives the day before at 07:00, so D sorts after C.
        grid.items.add(item("B.MP4", 0, "20250304180000", true));
        grid.items.add(item("C.JPG", morning - day, "", false));
        grid.items.add(item("D.JPG", 0, "20250303070000", false));
        // E has neither a timestamp nor a date text, so it sorts last, under the unknown-date
        // header.
        grid.items.add(item("E.JPG", 0, "", false));
        grid.items.sort(new unnamed.DateComparator(11));
        assertEquals(List.of("B.MP4", "A.JPG", "C.JPG", "D.JPG", "E.JPG"), names(grid.items));
        // The five items give three headers: one per day, newest first, then the unknown-date one
        // for E.
        assertEquals(List.of("2025年3月4日", "2025年3月3日", "日期未知"), headers(grid.buildRows()));

        // B is the only video and the only item built with favourite true, so both filters leave
        // just B.
        grid.filterMode = FilterMode.VIDEOS;
        assertEquals(List.of("B.MP4"), names(items(grid.buildRows())));
        // filterMode goes back to ALL so that this check depends on onlyUnread alone.
        grid.filterMode = FilterMode.ALL;
        grid.onlyUnread = true;
        assertEquals(List.of("B.MP4"), names(items(grid.buildRows())));
    }

    /** The selection keeps its order; files the camera deleted leave it (by name); out of select mode a tap opens the preview. */
    @Test
    public void selectionRules() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaGroupAdapter grid = screen.adapter;
        // One shared timestamp gives a single header at child 0, with A, B and C at children 1 to
        // 3.
        for (String name : new String[]{"A.JPG", "B.JPG", "C.JPG"}) grid.items.add(item(name, 1700000000, "", false));
        grid.updateRows(grid.buildRows());
        screen.chipSelect.performClick();
        screen.grid.getChildAt(3).performClick();
        screen.grid.getChildAt(1).performClick();
        assertEquals("已选 2 个", screen.getTitle().toString());
        // getEntryPairs follows tap order, C before A, rather than grid order.
        assertEquals(List.of("/C.JPG", "/A.JPG"), grid.getEntryPairs().stream().map(p -> ((MediaItem) ((unnamed.Pair) p).first).id).toList());
        // removeNames matches the name without the ids' leading slash, so C leaves entries and A
        // stays.
        grid.removeNames(java.util.Set.of("C.JPG"));
        assertEquals(List.of("/A.JPG"), new ArrayList<>(grid.entries.keySet()));

        // Leaving select mode makes a tap on B open MediaPreviewActivity, with B's id as the path
        // extra.
        screen.chipSelect.performClick();
        screen.grid.getChildAt(2).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/B.JPG", opened.getStringExtra("path"));
    }

    /**
     * The name with a leading slash fills the id-like arguments that the entries keys and the
     * preview's path extra read, and the timestamp fills both time slots.
     */
    private static MediaItem item(String name, long timestamp, String dateText, boolean favourite) {
        return new MediaItem("/" + name, name, 1000, "/" + name, 0, null, 1, timestamp, false, null, 0, 0, timestamp, false,
            favourite, dateText, null);
    }

    private static MainActivity connected() throws InterruptedException {
        return connected(new Intent());
    }

    /** The camera screen opened with extras, connected to the newest camera, its first page listed. */
    static MainActivity connected(Intent extras) throws InterruptedException {
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // setClass retargets the given intent at the camera screen and keeps any extras from the
        // host's intent.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, extras.setClass(
            org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9));
        screen.cameraList.performItemClick(null, 0, 0);
        // Seven seconds, two more than the link tests use, leave time for the first page to load.
        CameraLinkTest.run(screen, 7);
        return screen;
    }

    private static List<String> names(List items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) names.add(((MediaItem) item).name);
        return names;
    }

    /**
     * Keeps item rows and drops headers, so filter results can be compared by name.
     */
    private static List items(List rows) {
        List items = new ArrayList();
        for (Object row : rows) if (row instanceof unnamed.ItemRow) items.add(((unnamed.ItemRow) row).item);
        return items;
    }

    private static List<String> headers(List rows) {
        List<String> headers = new ArrayList<>();
        for (Object row : rows) if (row instanceof HeaderRow) headers.add(((HeaderRow) row).text);
        return headers;
    }
}
