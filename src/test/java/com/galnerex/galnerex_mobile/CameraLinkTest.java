package com.galnerex.galnerex_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import camera.CameraStandIn;

import dev.ellenex.osmosis.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import unnamed.CameraLink;
import unnamed.CameraSession;
import unnamed.DispatchRunnable2;
import unnamed.EmptyList;
import unnamed.Frame;
import unnamed.PacketBuilder;

/** C2: the camera's Wi-Fi comes up, the datalink handshakes and keeps alive, and the status pill shows the camera's battery. */
@RunWith(RobolectricTestRunner.class)
public class CameraLinkTest {
    @Test
    public void datalinkHandshakesKeepsAliveAndShowsTheBattery() throws Exception {
        CameraStandIn stand = new CameraStandIn();
        stand.battery = 67;
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.joinWifi("OsmoCam-1234", "");
        // The joined network gives no gateway (no link properties), so the camera address setting is used
        screen.wifiJoiner.callback.onAvailable(ShadowNetwork.newInstance(7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.1", screen.cameraIp);

        CameraLink link = new CameraSession(line -> { MainActivity.log((String) line); return null; }, stand.port(), false) {
            public void close() { stop(); }
            public List scan(String host) { return EmptyList.INSTANCE; }
            public List drain() { return EmptyList.INSTANCE; }
            public Integer parseResponse(ArrayList packets) { return 0; }
        };
        screen.cameraLink = link;
        screen.gridGroup.setVisibility(View.VISIBLE);
        link.statusListener = status -> screen.handler.post(new DispatchRunnable2(screen, 10, status));
        Consumer<List> received = packets -> {
            for (Object packet : packets) {
                for (Object found : CameraLink.parseFrames((byte[]) packet)) {
                    Frame frame = (Frame) found;
                    link.onMessage((byte[]) frame.third, (Integer) frame.first, (Integer) frame.second);
                }
            }
            link.publishState();
        };
        assertTrue(link.connect(screen.cameraIp, received));
        for (int i = 0; i < 100 && stand.keepAlives.get() < 5; i++) Thread.sleep(10);
        assertEquals(1, stand.handshakes.get());
        assertEquals(5, stand.keepAlives.get());
        assertEquals(link.session.base, link.session.channel);
        // The heartbeat (set 0x00, id 0x00) is answered with the camera's status, battery among it
        link.sendCommand(0, 0, new byte[0], 0x1c, 0, 0);
        received.accept(link.session.receive(400));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(67, screen.cameraStatus.batteryLevel);
        assertEquals(3900, screen.cameraStatus.voltageMillivolts);
        assertEquals("67%", screen.statusPill.percentView.getText().toString());
        link.close();
        stand.stop();
    }

    @Test
    public void framesAreFoundPastNoiseAndABadChecksumDropsOne() {
        byte[] good = new PacketBuilder(0x1c02, 5, 0x020d00, new byte[]{1, 2, 3}).build();
        byte[] bad = good.clone();
        bad[12] ^= 1;
        byte[] stream = new byte[3 + good.length + bad.length];
        stream[0] = 0x55;
        System.arraycopy(good, 0, stream, 3, good.length);
        System.arraycopy(bad, 0, stream, 3 + good.length, bad.length);
        List frames = CameraLink.parseFrames(stream);
        assertEquals(1, frames.size());
        Frame frame = (Frame) frames.get(0);
        assertEquals(0x0d, frame.first);
        assertEquals(0x02, frame.second);
        assertEquals(3, ((byte[]) frame.third).length);
    }
}
