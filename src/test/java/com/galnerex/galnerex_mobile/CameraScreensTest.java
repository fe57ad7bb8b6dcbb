package com.galnerex.galnerex_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

import io.flutter.embedding.engine.DartMessenger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FilterMode;
import unnamed.MediaItem;
import unnamed.StandardCallCodec;
import unnamed.TaskRunnable;

/** The camera screens (C1-C7) start with their views: the camera screen as importWireless opens it, the preview as the grid does. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {
    @Test
    public void cameraScreenAndPreviewShowTheirViews() throws Exception {
        dev.ellenex.osmosis.ui.MainActivity camera = openCameraScreen();
        assertSame(camera.adapter, camera.grid.adapter);
        assertEquals(View.GONE, camera.gridGroup.getVisibility());
        camera.chipPhotos.performClick();
        assertEquals(FilterMode.PHOTOS, camera.adapter.filterMode);

        camera.cameraIp = "127.0.0.1";
        MediaItem photo = new MediaItem("/DCIM/100MEDIA/IMG_0001.JPG", "IMG_0001.JPG", 0, "/DCIM/100MEDIA/IMG_0001.JPG", 0, null, 1, 0, false);
        MediaItem clip = new MediaItem("/DCIM/100MEDIA/CLIP_0002.MP4", "CLIP_0002.MP4", 0, "/DCIM/100MEDIA/CLIP_0002.MP4", 0, null, 2, 0, false);
        new TaskRunnable(camera, clip, List.of(photo, clip), 9).run();
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class,
            shadowOf(camera).getNextStartedActivity()).setup().get();
        assertEquals("CLIP_0002.MP4", preview.file.name);
        assertEquals(1, preview.currentIndex);
        assertEquals("… – …", preview.trimLabel.getText().toString());
        for (int i = 0; preview.candidates.isEmpty() && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("http://127.0.0.1/v2?storage=0&path=/DCIM/100MEDIA/CLIP_0002.MP4"), preview.candidates);
    }

    /** C1: the screen scans on opening (with Bluetooth off, after the enable prompt), lists an advertising camera, and a tap on it starts connecting that camera. */
    @Test
    public void cameraListShowsScannedCameraAndTapConnects() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        byte[] advert = "\u000b\u0009Action Cam".getBytes(StandardCharsets.US_ASCII); // 11 bytes of type 9: complete local name
        ShadowBluetoothLeScanner scanner = Shadow.extract(bluetooth.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(bluetooth.getRemoteDevice("AA:BB:CC:00:00:01"), ScanRecord.parseFromBytes(advert), -50, 0));
        dev.ellenex.osmosis.ui.MainActivity camera = openCameraScreen();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(bluetooth).setEnabled(true);
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, camera.cameraList.getCount());
        assertEquals(camera.cameras.get(0).info.name, camera.cameraList.getItemAtPosition(0));
        camera.cameraList.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.connecting);
        assertSame(camera.cameras.get(0).info, camera.selectedCamera);
    }

    /** Opens the camera screen as the host's importWireless does. */
    private static dev.ellenex.osmosis.ui.MainActivity openCameraScreen() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DartMessenger) host.flutterEngine.messenger).invokeMethod("com.galnerex.mobile/media", "importWireless",
            new HashMap<>(), StandardCallCodec.INSTANCE);
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(dev.ellenex.osmosis.ui.MainActivity.class, opened).setup().get();
    }
}
