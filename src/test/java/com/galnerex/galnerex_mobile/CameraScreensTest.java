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

import io.flutter.embedding.engine.DartMessenger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.StandardCallCodec;

/** The camera screen starts with its views as importWireless opens it. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {
    /** The screen scans on opening (with Bluetooth off, after the enable prompt), lists an advertising camera, and a tap on it starts connecting that camera. */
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
