/*
 * Drives the host activity's platform channels through its DartMessenger the way Dart would,
 * encoding calls with StandardCallCodec and reading the reply list. A successful reply holds
 * "success" and then the result; an error reply holds "error", then a code, then a message. Each
 * test builds a fresh activity, uses send when the reply waits on a later picker result, uses call
 * when the reply comes on its own, and uses answerPicker to return a result as the system would.
 * Media reads depend on order: a tree must be picked and then listed before its documents can be
 * thumbnailed, previewed or streamed.
 */
package com.galnerex.galnerex_mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.DartMessenger;
import unnamed.PlatformViewFactory;
import unnamed.StandardCallCodec;

/** The host app's channels, called as Dart calls them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HostChannelsTest {
    /**
     * file and pickTree build every tree and document URI from this prefix, for example DOCS +
     * "Media/document/Media%2Fphoto.jpg" for a photo in tree Media.
     */
    private static final String DOCS = "content://com.galnerex.test.documents/tree/";
    private MainActivity activity;
    private DartMessenger dart;

    /**
     * Runs before each test, so every test starts from a newly set-up activity and its messenger.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = (DartMessenger) activity.flutterEngine.messenger;
    }

    @Test
    public void shareLinkOpensTheChooser() {
        // A valid share replies success with a null result, and the activity it starts carries the
        // send intent, with text and subject, in EXTRA_INTENT.
        assertEquals(Arrays.asList("success", null), call("share", "shareLink", args("url", "https://galnerex.com/s/1", "title", "Trip")));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://galnerex.com/s/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Trip", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void selectFilesAnswersDistinctUrisEmptyOnCancelAndBusyMeanwhile() {
        // This uses send rather than call because the reply waits for the picker result, and a
        // second selectFiles made meanwhile is answered at once with picker_busy as its code.
        List<Object> picked = send("picker", "selectFiles", args("acceptTypes", List.of("image/*"), "allowMultiple", true));
        assertEquals("picker_busy", call("picker", "selectFiles", null).get(1));
        Intent data = new Intent().setData(Uri.parse("content://p/1"));
        data.setClipData(ClipData.newRawUri(null, Uri.parse("content://p/1")));
        data.getClipData().addItem(new ClipData.Item(Uri.parse("content://p/2")));
        answerPicker(Activity.RESULT_OK, data);
        assertEquals(Arrays.asList("success", List.of("content://p/1", "content://p/2")), picked);
        List<Object> cancelled = send("picker", "selectFiles", null);
        // A cancelled picker still replies success, with an empty list and not an error.
        answerPicker(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("success", List.of()), cancelled);
    }

    @Test
    public void getTreeAnswersThePickedOrNewestPersistedTree() throws Exception {
        // The short sleep keeps the two grants' persisted times apart, so New counts as newer than
        // Old.
        activity.getContentResolver().takePersistableUriPermission(Uri.parse(DOCS + "Old"), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Thread.sleep(5);
        activity.getContentResolver().takePersistableUriPermission(Uri.parse(DOCS + "New"), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals(DOCS + "New", call("media", "getTree", null).get(1));
        List<Object> picked = send("media", "pickTree", null);
        // Answering confirms that pickTree launched ACTION_OPEN_DOCUMENT_TREE, and afterwards
        // getTree prefers the picked tree over the persisted ones.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, answerPicker(Activity.RESULT_OK, new Intent().setData(Uri.parse(DOCS + "Picked"))));
        assertEquals(Arrays.asList("success", DOCS + "Picked"), picked);
        assertEquals(DOCS + "Picked", call("media", "getTree", null).get(1));
    }

    @Test
    public void listsTheTreeAndReadsItsMedia() throws Exception {
        // The clip lies in a Clips subfolder, so listMedia must descend into subfolders, and it is
        // expected to list the photo before the clip.
        String photo = file("Media", "Media%2Fphoto.jpg", "image/jpeg"), clip = file("Media", "Media%2FClips%2Fclip.mp4", "video/mp4");
        pickTree("Media");
        List<Map<String, Object>> media = (List<Map<String, Object>>) call("media", "listMedia", null).get(1);
        assertEquals(List.of(photo, clip), Arrays.asList(media.get(0).get("uri"), media.get(1).get("uri")));
        assertEquals("video/mp4", media.get(1).get("mime"));
        byte[] thumbnail = (byte[]) call("media", "thumbnail", args("uri", photo)).get(1);
        // 1600 px at 256: 1600/256 = 6, giving a sample of 4
        assertEquals(400, BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length).getWidth());
        // The video thumbnail is only checked to be bytes; its size is not decoded.
        assertTrue(call("media", "thumbnail", args("uri", clip)).get(1) instanceof byte[]);
        byte[] preview = (byte[]) call("media", "preview", args("uri", photo, "size", 800)).get(1);
        assertEquals(800, BitmapFactory.decodeByteArray(preview, 0, preview.length).getWidth());
        // Streaming in 65536-byte chunks must rebuild the file byte for byte.
        assertArrayEquals(read(clip), stream(clip, 65536));
    }

    @Test
    public void usbDevicesListsTheAttachedDevices() {
        // The device has no configurations, and the reply is expected to hold exactly a fixed
        // name, the manufacturer and the vendor id for it.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 11231, 1, 0, 0, 0, "Galnerex", null, "1.0",
            new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        assertEquals(List.of(Map.of("name", "USB 设备", "manufacturer", "Galnerex", "vendorId", 11231)),
            call("media", "usbDevices", null).get(1));
    }

    @Test
    public void getCookieAnswersTheStoredCookie() {
        // The cookie set for the site root is found for a path under it, while an unrelated host
        // answers null rather than an empty string.
        CookieManager.getInstance().setCookie("https://galnerex.com", "session=abc");
        assertEquals("session=abc", call("media", "getCookie", args("url", "https://galnerex.com/app")).get(1));
        assertNull(call("media", "getCookie", args("url", "https://other.example")).get(1));
    }

    @Test
    public void videoViewPlaysOnlyAnAllowedUri() throws Exception {
        String clip = file("Videos", "Videos%2Fclip.mp4", "video/mp4");
        pickTree("Videos");
        call("media", "listMedia", null);
        // listMedia runs first because only listed URIs may be played, and the factory is looked
        // up under the video view type the host registered.
        PlatformViewFactory factory = (PlatformViewFactory) activity.flutterEngine.viewFactories.get("com.galnerex.mobile/video");
        VideoView allowed = (VideoView) factory.create(activity, args("uri", clip)).getView();
        assertEquals(clip, shadowOf(allowed).getVideoURIString());
        assertTrue(shadowOf(allowed).getOnPreparedListener() != null);
        // This document sits under the picked tree but was never listed, so the view gets no video
        // URI.
        VideoView refused = (VideoView) factory.create(activity, args("uri", DOCS + "Videos/document/other.mp4")).getView();
        assertNull(shadowOf(refused).getVideoURIString());
    }

    @Test
    public void shareLinkRules() {
        String[] good = {"http://galnerex.com", "https://galnerex.com:8443/s/1?a=b#c"};
        // These are refused: a non-http scheme, a javascript link, credentials in the authority,
        // an empty host, a space, a DEL character, a URL over 8200 characters, and an empty
        // string.
        String[] bad = {"ftp://galnerex.com/x", "javascript:alert(1)", "https://u:p@galnerex.com/", "https:///path",
            "https://galnerex.com/a b", "https://galnerex.com/\u007f", "https://galnerex.com/" + "x".repeat(8200), ""};
        // The URL is passed as the assertion message, so a failure names its case.
        for (String url : good) assertEquals(url, "success", call("share", "shareLink", args("url", url)).get(0));
        for (String url : bad) assertEquals(url, "invalid_share", call("share", "shareLink", args("url", url)).get(1));
        // A valid URL is still refused when the title runs to 201 characters.
        assertEquals("invalid_share", call("share", "shareLink", args("url", good[0], "title", "t".repeat(201))).get(1));
    }

    @Test
    public void acceptTypeRules() {
        Object[][] cases = {
            {List.of("image/*"), "image/*", null},
            {List.of("image/*, video/*", "image/*"), "*/*", new String[]{"image/*", "video/*"}},
            {List.of("image/*", ".dng"), "*/*", null},
            {List.of(), "*/*", null},
        };
        for (Object[] c : cases) {
            send("picker", "selectFiles", args("acceptTypes", c[0]));
            Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
            assertEquals(c[1], picker.getType());
            assertArrayEquals((String[]) c[2], picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
            // Cancelling each picker ends the pending call, so the next row is not answered
            // picker_busy.
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, answerPicker(Activity.RESULT_CANCELED, null));
        }
    }

    @Test
    public void onlyAllowedUrisAreRead() throws Exception {
        String photo = file("Allowed", "Allowed%2Fphoto.jpg", "image/jpeg");
        // Before any tree is picked, all three readers error with the same message, which sits in
        // reply slot 2.
        for (String method : new String[]{"thumbnail", "preview", "openStream"}) {
            assertEquals(method, "无权读取此文件", call("media", method, args("uri", photo)).get(2));
        }
        pickTree("Allowed");
        call("media", "listMedia", null);
        assertTrue(call("media", "thumbnail", args("uri", photo)).get(1) instanceof byte[]);
        // A newly picked tree drops the entries listed for the previous one
        pickTree("Other");
        assertEquals("error", call("media", "thumbnail", args("uri", photo)).get(0));
    }

    @Test
    public void streamChunking() throws Exception {
        String clip = file("Chunks", "Chunks%2Fclip.mp4", "video/mp4");
        // With nothing opened, readChunk answers with its own error message.
        assertEquals("没有打开的文件流", call("media", "readChunk", null).get(2));
        pickTree("Chunks");
        call("media", "listMedia", null);
        call("media", "openStream", args("uri", clip));
        // Without a size argument, a chunk is 65536 bytes.
        assertEquals(65536, ((byte[]) call("media", "readChunk", null).get(1)).length);
        // Opening again starts over; a size dividing the file exactly ends with null
        assertArrayEquals(read(clip), stream(clip, 50000));
        call("media", "closeStream", null);
        // After closeStream, readChunk errors again.
        assertEquals("error", call("media", "readChunk", null).get(0));
    }

    /**
     * Registers a 200000-byte document of the given MIME type under the tree and returns its URI,
     * where id is the document path already percent-encoded.
     */
    private String file(String tree, String id, String mime) throws Exception {
        String uri = DOCS + tree + "/document/" + id;
        TestFiles.add(Uri.parse(uri), mime, 200000);
        return uri;
    }

    private void pickTree(String tree) {
        // The reply list is left unread; the call completes once answerPicker returns the tree.
        send("media", "pickTree", null);
        answerPicker(Activity.RESULT_OK, new Intent().setData(Uri.parse(DOCS + tree)));
    }

    private byte[] read(String uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(uri))) {
            return in.readAllBytes();
        }
    }

    /** The file as Dart streams it: openStream, then readChunk of `size` until null. */
    private byte[] stream(String uri, int size) {
        assertEquals(Arrays.asList("success", null), call("media", "openStream", args("uri", uri)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The loop stops at a null chunk, and every chunk must be size bytes except the last,
        // which holds what remains of the 200000 bytes. With size 65536 that is three full chunks,
        // then 200000 - 196608 = 3392 bytes, then null; with 50000 it is four full chunks, then
        // null.
        for (byte[] chunk; (chunk = (byte[]) call("media", "readChunk", args("size", size)).get(1)) != null; ) {
            assertTrue(out.size() < 200000 && chunk.length == Math.min(size, 200000 - out.size()));
            out.writeBytes(chunk);
        }
        return out.toByteArray();
    }

    /** Answers the newest activity started for a result as the system would; returns its action. */
    private String answerPicker(int code, Intent data) {
        // getNextStartedActivityForResult consumes the intent, so each call answers the next
        // started activity in turn.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, code, data);
        return started.getAction();
    }

    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Keys and values pair by position; an odd count overruns the array on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Sends a method call as Dart does; the reply lands in the list when it comes. */
    private List<Object> send(String channel, String method, Object arguments) {
        // The returned list stays empty until the reply arrives.
        return dart.invokeMethod("com.galnerex.mobile/" + channel, method, arguments, StandardCallCodec.INSTANCE);
    }

    /** Sends a method call and waits for its reply (work on the app's worker, then the main looper). */
    private List<Object> call(String channel, String method, Object arguments) {
        return settle(send(channel, method, arguments));
    }

    private static List<Object> settle(List<Object> reply) {
        // Polls up to 500 times, draining the main looper and then sleeping 10 ms, about five
        // seconds in all, because the reply is posted back to the main looper after work on a
        // worker thread.
        for (int i = 0; reply.isEmpty() && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (reply.isEmpty()) try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // If the list is still empty, the test fails with "no reply" instead of returning an empty
        // list.
        assertTrue("no reply", !reply.isEmpty());
        return reply;
    }
}
