/*
 * Drives the camera screen, MainActivity, under Robolectric, either against cameras started by
 * CameraRun or by passing BLE frames to it by hand. End-to-end tests open the screen with
 * openScreen, click the first camera row and then call run, which advances the main looper and
 * real time together so the app and the camera move in step. After each test every camera still in
 * CameraRun.CAMERAS is stopped.
 */
package com.galnerex.galnerex_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import dev.ellenex.osmosis.ui.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BleChannel;
import unnamed.CameraLink;
import unnamed.CameraSession;
import unnamed.CompatAlertDialog;
import unnamed.DroneDatalinkSession;
import unnamed.Frame;
import unnamed.HandshakeData;
import unnamed.PacketBuilder;

/** The camera screen finds, pairs, joins and links a camera (the stand-in), and the branches of the BLE replies. */
@RunWith(RobolectricTestRunner.class)
public class CameraLinkTest {
    @After
    public void stopCameras() {
        // Iterates a copy so that stop can take a camera out of CAMERAS while the loop is running.
        for (CameraRun camera : new ArrayList<>(CameraRun.CAMERAS)) camera.stop();
    }

    /** A tap pairs (PIN, approval), joins the Wi-Fi the camera names over BLE, handshakes, keeps alive and shows the status. */
    @Test
    public void tapPairsJoinsAndLinksTheCamera() throws Exception {
        // Set before connecting, so the status the camera reports already carries 67, which the
        // pill shows as 67%.
        CameraRun camera = CameraRun.start("OsmoAction5Pro-1A2B", 21);
        camera.camera.battery = 67;
        MainActivity screen = openScreen();
        screen.cameraList.performItemClick(null, 0, 0);
        run(screen, 5);
        assertTrue(screen.isPaired);
        assertEquals("Camera-AP", screen.wifiSsid);
        assertTrue(screen.cameraLink instanceof CameraSession);
        assertEquals(View.VISIBLE, screen.gridGroup.getVisibility());
        assertEquals("67%", screen.statusPill.percentView.getText().toString());
        // Read only after linking, so a higher count two seconds later shows that keep-alives go
        // on past setup.
        int keepAlives = camera.camera.keepAlives.get();
        run(screen, 2);
        assertTrue(camera.camera.keepAlives.get() > keepAlives);

        // Stopping the camera is enough to end the link: within a second the grid hides and
        // cameraLink returns to null.
        camera.stop();
        run(screen, 1);
        assertEquals(View.GONE, screen.gridGroup.getVisibility());
        assertNull(screen.cameraLink);
    }

    /** The list shows the saved camera and a scanned one; long-press, forget leaves only the scanned one. */
    @Test
    public void savedCameraIsListedAndForgotten() throws Exception {
        // This camera is linked fully so the screen saves it, then stopped so it can only be
        // listed as a saved row.
        CameraRun first = CameraRun.start("OsmoPocket3-77", 32);
        MainActivity screen = openScreen();
        screen.cameraList.performItemClick(null, 0, 0);
        run(screen, 5);
        first.stop();
        run(screen, 1);
        CameraRun.start("OsmoNano-5", 25);
        screen.findViewById(R.id.btnRescan).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Saved rows come first with their saved marker, and each row shows a display name rather
        // than the advertised one.
        assertEquals(List.of("Osmo Pocket 3（已保存）", "Osmo Nano"), rows(screen.cameraList));

        // Item 1 of the long-press dialog is the forget action.
        screen.cameraList.getOnItemLongClickListener().onItemLongClick(screen.cameraList, null, 0, 0);
        ((CompatAlertDialog) ShadowDialog.getLatestDialog()).controller.listView.performItemClick(null, 1, 1);
        assertEquals(List.of("Osmo Nano"), rows(screen.cameraList));
    }

    /** Replies split across notifications, after noise, make whole frames; a frame's bytes are handed on once. */
    @Test
    public void bleRepliesAreBufferedIntoFrames() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Frame> frames = new ArrayList<>();
        BleChannel channel = new BleChannel(screen, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("0C:CA:00:00:00:99"),
            frame -> frames.add((Frame) frame));
        byte[] pairing = new PacketBuilder(0x021c, 0x8020, 0x205300, new byte[]{1}).build();
        byte[] info = HandshakeData.buildPacket(0x53, 0x07, new byte[]{1, 21, 0, 0, 0}, 0x021c, 0x8007);
        // The stream is two 0x55 noise bytes, then the pairing packet, then the info packet with
        // its five-byte payload.
        byte[] stream = new byte[2 + pairing.length + info.length];
        stream[0] = 0x55;
        stream[1] = 0x55;
        System.arraycopy(pairing, 0, stream, 2, pairing.length);
        System.arraycopy(info, 0, stream, 2 + pairing.length, info.length);
        // Five-byte chunks split both packets across calls; the first chunk carries the two noise
        // bytes and three packet bytes, so the channel must buffer until a frame is whole.
        for (int at = 0; at < stream.length; at += 5) {
            channel.receive(java.util.Arrays.copyOfRange(stream, at, Math.min(stream.length, at + 5)));
        }
        // Exactly two frames shows that the noise made none and that no buffered frame was handed
        // on twice.
        assertEquals(2, frames.size());
        assertEquals(0x20, frames.get(0).second);
        assertEquals(0x07, frames.get(1).second);
        assertEquals(5, ((byte[]) frames.get(1).third).length);
    }

    /** Pairing: waiting shows the approval dialog (the drone's with its LED); a refusal ends the connection. */
    @Test
    public void pairingWaitsForApprovalAndARefusalEndsIt() {
        MainActivity screen = connecting("Mavic3-9", 112);
        // Payload 1 means still waiting, which shows the approval dialog with its powerBlink view;
        // payload 2 is the refusal.
        screen.onBleFrame(new Frame(0x53, 0x20, new byte[]{1}));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.pairingDialog.isShowing());
        assertTrue(screen.pairingDialog.findViewById(R.id.powerBlink) != null);
        screen.onBleFrame(new Frame(0x53, 0x20, new byte[]{2}));
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal clears the dialog, the BLE channel and the connecting flag.
        assertNull(screen.pairingDialog);
        assertNull(screen.bleChannel);
        assertFalse(screen.connecting);
    }

    /** Without BLE credentials: a saved password joins, none prompts, and a camera never activated says so. */
    @Test
    public void missingWifiPasswordPromptsAndAnUnactivatedCameraIsExplained() {
        MainActivity screen = connecting("OsmoNano-5", 25);
        // The second payload byte, 25, becomes cameraModel.
        screen.onBleFrame(new Frame(0x53, 0x07, new byte[]{1, 25, 0, 0, 0}));
        // This reply holds a length byte of 4, the SSID bytes and a zero, but no password; with
        // none saved, the screen prompts under the SSID.
        screen.onBleFrame(new Frame(0x53, 0x0e, new byte[]{4, 'N', 'a', 'n', 'o', 0}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(25), screen.cameraModel);
        assertEquals("Nano 的 Wi-Fi 密码", title());

        // With a password saved for that SSID, the same reply joins using it instead of prompting.
        screen.savePassword("Nano", "saved-pw");
        screen.onBleFrame(new Frame(0x53, 0x0e, new byte[]{4, 'N', 'a', 'n', 'o', 0}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved-pw", screen.wifiJoiner.password);

        // A lone 0 in the 0x07 payload, followed by an empty 0x0e reply, makes the screen say that
        // the camera was never activated.
        screen.onBleFrame(new Frame(0x53, 0x07, new byte[]{0}));
        screen.onBleFrame(new Frame(0x53, 0x0e, new byte[]{0, 0}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Osmo Nano 尚未激活", title());
    }

    /** A drone links through its relayed datalink session. */
    @Test
    public void droneGetsItsRelayedSession() throws Exception {
        CameraRun.start("Mavic3-9", 112);
        MainActivity screen = openScreen();
        screen.cameraList.performItemClick(null, 0, 0);
        run(screen, 4);
        CameraLink link = screen.cameraLink;
        // For this device the screen builds a DroneDatalinkSession in relay mode, yet it still
        // shows the grid.
        assertTrue(link instanceof DroneDatalinkSession);
        assertTrue(link.relayMode);
        assertEquals(View.VISIBLE, screen.gridGroup.getVisibility());
    }

    /** The camera screen as importWireless opens it, Bluetooth on and the scan ended. */
    static MainActivity openScreen() {
        // Bluetooth is turned on before setup, and nine looper seconds let the scan run to its
        // end.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        return screen;
    }

    /** A screen connecting a camera it did not find (no stand-in answers): BLE replies are fed by hand. */
    private static MainActivity connecting(String name, int productId) {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The device is listed first so that connectDevice on the same address finds its name and
        // product id; no camera answers it.
        screen.showDevices(List.of(new unnamed.FoundDevice(name, unnamed.DeviceType.DJI,
            BluetoothAdapter.getDefaultAdapter().getRemoteDevice("0C:CA:00:00:01:00"), productId)), false);
        screen.connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("0C:CA:00:00:01:00"));
        return screen;
    }

    /** Lets the app and the camera run for seconds, the app's clock going with them. */
    static void run(MainActivity screen, int seconds) throws InterruptedException {
        // Each step answers pending Wi-Fi requests, then moves the looper and real time by 100 ms;
        // seconds = 5 gives 50 steps, or five seconds on both clocks.
        for (int i = 0; i < seconds * 10; i++) {
            CameraRun.answerWifi();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Runs whatever other threads posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Rows are compared by their toString text, so the saved marker appears in the asserted
        // strings.
        for (int i = 0; i < list.getCount(); i++) rows.add(String.valueOf(list.getItemAtPosition(i)));
        return rows;
    }

    private static String title() {
        // Returns the newest dialog's title, which is the prompt or message the last frames
        // caused.
        return ((CompatAlertDialog) ShadowDialog.getLatestDialog()).controller.title.toString();
    }

    /**
     * The buffer holds one 0x55 byte, two zero bytes, a good packet and a copy of it, all parsed
     * in one call.
     */
    @Test
    public void framesAreFoundPastNoiseAndABadChecksumDropsOne() {
        byte[] good = new PacketBuilder(0x1c02, 5, 0x020d00, new byte[]{1, 2, 3}).build();
        byte[] bad = good.clone();
        // Flipping one bit of byte 12 spoils the copy's checksum, so only the good frame survives.
        bad[12] ^= 1;
        byte[] stream = new byte[3 + good.length + bad.length];
        stream[0] = 0x55;
        System.arraycopy(good, 0, stream, 3, good.length);
        System.arraycopy(bad, 0, stream, 3 + good.length, bad.length);
        List frames = CameraLink.parseFrames(stream);
        assertEquals(1, frames.size());
        Frame frame = (Frame) frames.get(0);
        // The 0x020d00 given to PacketBuilder comes back as first 0x0d and second 0x02.
        assertEquals(0x0d, frame.first);
        assertEquals(0x02, frame.second);
        assertEquals(3, ((byte[]) frame.third).length);
    }
}
