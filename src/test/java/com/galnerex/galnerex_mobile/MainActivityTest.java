/*
 * Starts the host activity and checks that at least four channel handlers get registered, then
 * sends a share call with an ftp URL and expects an error reply whose code is invalid_share.
 */
package com.galnerex.galnerex_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.DartMessenger;
import unnamed.StandardCallCodec;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startRegistersTheChannelHandlers() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartMessenger dart = (DartMessenger) activity.flutterEngine.messenger;
        // The registered channel names serve as the failure message, so a shortfall shows which
        // handlers exist.
        assertTrue(dart.handlers.keySet().toString(), dart.handlers.size() >= 4);
        List<Object> reply = dart.invokeMethod("com.galnerex.mobile/share", "shareLink",
            java.util.Map.of("url", "ftp://example.com/x"), StandardCallCodec.INSTANCE);
        // The reply comes back without settling the looper, so an invalid share is answered
        // directly during the call.
        assertEquals("error", reply.get(0));
        assertEquals("invalid_share", reply.get(1));
    }
}
