/*
 * Tests build cameras through start, which also registers one video decoder per run, and reach the
 * newest through last. CAMERAS, ANSWERED and the network and address counters are static and
 * shared by every camera. Bluetooth goes from the app's connectGatt into connected, which wraps
 * the app's callback so each event is posted to the main looper; writes go to the camera, and send
 * splits its replies. Wi-Fi and playback are pulled, not pushed: answerWifi and play must be
 * called again and again (the tests' run loop does so), and the shadows Frames, Tracks, Decoder
 * and Jpeg use served to tell which URLs the newest camera answers.
 */
package com.galnerex.galnerex_mobile;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.ProxyInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import camera.CameraStandIn;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Cameras in runs and tests: a CameraStandIn seen through Robolectric's shadows as a device would
 * see it. It advertises (name, product id), takes GATT connections (the camera's service; what the
 * app writes goes to the stand-in, its replies come back as notifications of MTU - 3 bytes) and
 * answers the app's Wi-Fi requests for its access point, whose network has the media server as
 * its proxy; the datalink and media ports are set as the system properties camera.datalink.port and
 * camera.http.port. The media framework plays, scrubs and decodes the camera's videos by its URLs
 * (shadows listed in robolectric.properties): one frame a second, each a sample the decoder turns
 * into a flat YUV picture.
 */
final class CameraRun {
    /**
     * Cameras in start order; last() is the end of the list, and stop removes an entry, so after a
     * stop the one before it counts as the newest.
     */
    static final List<CameraRun> CAMERAS = new ArrayList<>();
    /**
     * Callbacks already answered, across all cameras, so each request gets one onAvailable or
     * onUnavailable; entries are only ever added.
     */
    private static final Set<ConnectivityManager.NetworkCallback> ANSWERED = new HashSet<>();
    /**
     * netIds gives each joined network a fresh id starting at 101; addresses numbers the device
     * addresses' last byte from 01.
     */
    private static int netIds = 100, addresses;
    final CameraStandIn camera = new CameraStandIn();
    final BluetoothDevice device;
    private final ScanResult advert;
    /**
     * Device-side events are posted here so they reach the app after its own call returns.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The app's Wi-Fi callbacks that joined this camera, with the network each got. */
    private final Map<ConnectivityManager.NetworkCallback, Network> joined = new HashMap<>();
    /**
     * Set by connected on each GATT connection; mtu starts at 23, follows onMtuChanged, and sets
     * the size of send's chunks.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCallback wrapper;
    private BluetoothGattCharacteristic notifier;
    private int mtu;

    /** Starts a camera that advertises name and productId, with the gallery its files download to; the newest camera is the one commands and ports go to. */
    static CameraRun start(String name, int productId) throws IOException {
        // TestFiles.gallery and ShareRun.deviceHttp are readied on every start, before the camera
        // exists.
        TestFiles.gallery();
        ShareRun.deviceHttp();
        // The decoder is added only while the shadow's codec list is empty, so a second camera in
        // a run adds no duplicate; it takes TRACK's format, outputs flexible YUV, and copies its
        // SAMPLE-byte buffers through unchanged.
        if (((List<?>) ReflectionHelpers.getStaticField(ShadowMediaCodecList.class, "mediaCodecInfos")).isEmpty()) {
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("video.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(TRACK).setIsEncoder(false)
                    .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
            ShadowMediaCodec.addDecoder("video.decoder", new ShadowMediaCodec.CodecConfig(SAMPLE, SAMPLE, (in, out) -> out.put(in)));
        }
        // The constructor points the port properties at this camera, which makes the newest camera
        // the one the app reaches.
        CameraRun run = new CameraRun(name, productId);
        CAMERAS.add(run);
        return run;
    }

    static CameraRun last() {
        // Throws IndexOutOfBoundsException when no camera is running.
        return CAMERAS.get(CAMERAS.size() - 1);
    }

    private CameraRun(String name, int productId) throws IOException {
        camera.name = name;
        camera.productId = productId;
        // The ports point here before the camera advertises.
        point();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Each camera gets its own address, its last byte counting up from 01.
        device = bluetooth.getRemoteDevice(String.format("0C:CA:00:00:00:%02X", ++addresses));
        shadowOf(device).setName(name);
        // Complete local name (type 9), manufacturer data (type 0xff): company 0x08aa, the product id
        byte[] n = name.getBytes(UTF_8);
        // For a 19-byte name the record is 26 bytes: length 20, type 9, the name, then length 4,
        // type 0xff, the company id low byte first and the product id as a single byte.
        byte[] record = ByteBuffer.allocate(n.length + 7).put((byte) (n.length + 1)).put((byte) 9).put(n)
            .put(new byte[]{4, (byte) 0xff, (byte) 0xaa, 0x08, (byte) productId}).array();
        // RSSI −50 at the current time; parseFromBytes reads the name and manufacturer data back
        // out of the raw record.
        advert = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, System.nanoTime());
        ShadowBluetoothLeScanner scanner = Shadow.extract(bluetooth.getBluetoothLeScanner());
        // Scans started later get the advert from the scanner's stored results.
        scanner.addScanResult(advert);
        // Scans running now see it too (no filters: all results)
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            if (scan.scanCallback() != null && (scan.scanFilters().isEmpty() || scan.scanFilters().stream().anyMatch(f -> f.matches(advert)))) {
                scan.scanCallback().onScanResult(1, advert);
            }
        }
        // connectGatt on this device now runs connected instead of opening a link.
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        // Frames the camera sends on its own reach the app through the main looper, split by send.
        camera.bleListener = frame -> main.post(() -> send(frame));
    }

    /** The app's connectGatt: the camera's service is there to discover, and the link comes up (STATE_CONNECTED). */
    private void connected(BluetoothGatt g) {
        ShadowBluetoothGatt shadow = Shadow.extract(g);
        // The service the app expects: a writable fff5, and a notifying fff4 with the 2902
        // descriptor that the app writes to turn notifications on and that send checks.
        BluetoothGattService service = new BluetoothGattService(uuid("fff0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid("fff5"), BluetoothGattCharacteristic.PROPERTY_WRITE
            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notifier = new BluetoothGattCharacteristic(uuid("fff4"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifier.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifier);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifier);
        BluetoothGattCallback app = shadow.getGattCallback();
        gatt = g;
        // 23 is the starting MTU, so chunks are 20 bytes until the app negotiates a larger one.
        mtu = 23;
        this.notifier = notifier;
        // The shadow calls back at once, inside the app's call: the device's callbacks come later,
        // so each is posted to the main looper (and dropped once the app closed the GATT).
        shadow.setGattCallback(wrapper = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                post(g, () -> app.onConnectionStateChange(g, status, state));
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                // The MTU changes at once, not when the post runs, so replies sent afterwards
                // already use the new chunk size.
                CameraRun.this.mtu = mtu;
                post(g, () -> app.onMtuChanged(g, mtu, status));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                post(g, () -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                post(g, () -> app.onDescriptorWrite(g, descriptor, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                // The value is read now, before the app can overwrite it for its next write.
                byte[] written = characteristic.getValue();
                post(g, () -> app.onCharacteristicWrite(g, characteristic, status));
                // Replies are posted after the write's own callback, so the app sees its write
                // confirmed before the answer.
                for (byte[] reply : camera.ble(written)) send(reply);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
                post(g, () -> app.onCharacteristicChanged(g, characteristic, value));
            }
        });
        // connect reports through the wrapper, so STATE_CONNECTED arrives posted, after
        // connectGatt has returned.
        g.connect();
    }

    private void post(BluetoothGatt g, Runnable callback) {
        main.post(() -> {
            // Checked when the task runs, not when it is posted, so events queued before the app
            // closed the GATT are dropped as well.
            if (!((ShadowBluetoothGatt) Shadow.extract(g)).isClosed()) callback.run();
        });
    }

    /** A frame the camera sends: notifications of MTU - 3 bytes, once the app turned them on. */
    private void send(byte[] frame) {
        // Frames sent before any connection, or before the app wrote ENABLE_NOTIFICATION_VALUE to
        // 2902, are discarded, not queued.
        if (gatt == null || !Arrays.equals(notifier.getDescriptor(uuid("2902")).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
        // Trace: MTU 23 gives 20-byte chunks, so a 45-byte frame goes out as 20, 20 and 5 bytes.
        for (int at = 0; at < frame.length; at += mtu - 3) {
            wrapper.onCharacteristicChanged(gatt, notifier, Arrays.copyOfRange(frame, at, Math.min(frame.length, at + mtu - 3)));
        }
    }

    /**
     * Answers each pending Wi-Fi request of the app once, as the system would: onAvailable when a
     * camera's access point is up and the passphrase right, onUnavailable when wrong or no camera
     * has that SSID; a request for an access point that is down waits.
     */
    static void answerWifi() {
        // The shadow's private map from each registered callback to its registration.
        Map<ConnectivityManager.NetworkCallback, Object> registrations = ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
        for (Map.Entry<ConnectivityManager.NetworkCallback, Object> e : new ArrayList<>(registrations.entrySet())) {
            NetworkRequest request = ReflectionHelpers.getField(e.getValue(), "request");
            // Skips callbacks already answered and requests without a Wi-Fi specifier.
            if (ANSWERED.contains(e.getKey()) || request == null || !(request.getNetworkSpecifier() instanceof WifiNetworkSpecifier wifi)) continue;
            WifiConfiguration config = wifi.wifiConfiguration;
            // The configuration keeps SSID and key in double quotes, which are stripped before
            // they are compared.
            String ssid = unquote(config.SSID), passphrase = unquote(config.preSharedKey);
            // The first camera with that SSID, in start order.
            CameraRun run = CAMERAS.stream().filter(c -> c.camera.ssid.equals(ssid)).findFirst().orElse(null);
            // A request for a known camera whose access point is down stays unanswered and is seen
            // again on the next call; an unknown SSID gets onUnavailable at once.
            if (run != null && !run.camera.wifiUp) continue;
            ANSWERED.add(e.getKey());
            if (run != null && run.camera.joins(ssid, passphrase)) {
                Network network = ShadowNetwork.newInstance(++netIds);
                // The network is recorded for lose, and the ports point back to this camera.
                run.joined.put(e.getKey(), network);
                run.point();
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                    .setProxyForNetwork(network, ProxyInfo.buildDirectProxy("127.0.0.1", run.camera.httpPort()));
                e.getKey().onAvailable(network);
            } else {
                e.getKey().onUnavailable();
            }
        }
    }

    /** The access point goes: the app's callbacks on it get onLost, and new requests wait until restore. */
    void lose() {
        camera.wifiUp = false;
        Map<ConnectivityManager.NetworkCallback, Object> registrations = ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
        joined.forEach((callback, network) -> {
            // Only callbacks still registered hear onLost; ones the app already unregistered are
            // skipped.
            if (registrations.containsKey(callback)) callback.onLost(network);
        });
        // Cleared so a later lose sends no second onLost; because ANSWERED keeps these callbacks,
        // only new requests are answered after restore.
        joined.clear();
    }

    /** The access point is back, and the datalink answers again. */
    void restore() {
        // Nothing is sent to the app here; its waiting Wi-Fi requests are answered by the next
        // answerWifi.
        camera.wifiUp = true;
        camera.silent = false;
    }

    /** Switched off: no more advertising, access point lost, an open GATT gets STATE_DISCONNECTED. */
    void stop() {
        lose();
        camera.stop();
        CAMERAS.remove(this);
        ((Set<?>) ReflectionHelpers.getField(Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()), "scanResults")).remove(advert);
        // The disconnect reaches the app through the wrapper, posted like every other event.
        if (gatt != null) gatt.disconnect();
    }

    /** The app's datalink and media server go to this camera. */
    private void point() {
        // System properties are process-wide, so the app connects to whichever camera called point
        // last.
        System.setProperty("camera.datalink.port", "" + camera.port());
        System.setProperty("camera.http.port", "" + camera.httpPort());
    }

    /** !camera-file PATH BYTES [KEY=VALUE...]: a file on the newest camera; photo=WxH makes a .JPG that size. */
    static CameraStandIn.Media file(String... words) throws Exception {
        // Defaults to 1280 x 960 unless a photo=WxH word follows.
        String[] photo = {"1280", "960"};
        List<String> keys = new ArrayList<>();
        // words[0] is the command word, words[1] the path and words[2] the byte count; extras
        // start at index 3. Example: a .JPG path, 5000, photo=2048x1024 and duration=9 give a 2048
        // x 1024 photo with duration 9.
        for (int i = 3; i < words.length; i++) {
            if (words[i].startsWith("photo=")) photo = words[i].substring(6).split("x");
            else keys.add(words[i]);
        }
        CameraStandIn.Media file = last().camera.add(words[1], content(words[1], Integer.parseInt(words[2]), Integer.parseInt(photo[0]), Integer.parseInt(photo[1])));
        // Settings go onto the Media after it is added.
        for (String key : keys) set(file, key);
        return file;
    }

    static byte[] content(String path, int bytes) throws IOException {
        return content(path, bytes, 1280, 960);
    }

    /** A camera file of at least bytes bytes: a .JPG is a width x height photo with its EXIF thumbnail in the first 64 KiB, a .THM a small JPEG, anything else plain bytes. */
    static byte[] content(String path, int bytes, int width, int height) throws IOException {
        // Upper-casing makes the extension check case-insensitive.
        String name = path.toUpperCase();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.endsWith(".JPG") || name.endsWith(".THM")) {
            byte[] thumb = jpeg(160, 120);
            byte[] photo = name.endsWith(".THM") ? thumb : jpeg(width, height);
            // The SOI marker comes first, so the APP1 segment sits right after it.
            out.write(photo, 0, 2);
            if (photo != thumb) {
                // APP1 "Exif" holding the thumbnail JPEG
                int length = 2 + 6 + thumb.length;
                out.write(new byte[]{(byte) 0xff, (byte) 0xe1, (byte) (length >> 8), (byte) length, 'E', 'x', 'i', 'f', 0, 0});
                out.write(thumb);
            }
            // Then the rest of the photo after its SOI.
            out.write(photo, 2, photo.length - 2);
        }
        // Pads from the current size up to bytes; content already larger is left as it is, and
        // write keeps only the low byte of i * 31.
        for (int i = out.size(); i < bytes; i++) out.write(i * 31);
        return out.toByteArray();
    }

    private static byte[] jpeg(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // A gradient: green rises left to right and blue top to bottom, each from 0 to under 255.
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, x * 255 / width << 8 | y * 255 / height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** KEY=VALUE onto target's public field KEY: a number, yes/no, or text ("share" sets sharesPassword). */
    static void set(Object target, String setting) throws ReflectiveOperationException {
        String[] kv = setting.split("=", 2);
        Field field = target.getClass().getField(kv[0].equals("share") ? "sharesPassword" : kv[0]);
        // Fields must be int, boolean or String; a boolean is true only for yes.
        field.set(target, field.getType() == int.class ? Integer.valueOf(kv[1]) : field.getType() == boolean.class ? (Object) kv[1].equals("yes") : kv[1]);
    }

    /** The camera file a URL of the newest camera's media server names, or null. */
    static String served(String url) {
        // Only http URLs and only the newest camera are checked, and resolve gets just the encoded
        // query.
        return CAMERAS.isEmpty() || url == null || !url.startsWith("http:") ? null
            : last().camera.resolve(CameraStandIn.query(Uri.parse(url).getEncodedQuery()));
    }

    /**
     * For each VideoView, the prepared listener last answered; its keys are weak, so the views of
     * closed previews can be collected.
     */
    private static final Map<VideoView, Object> PLAYED = new WeakHashMap<>();

    /**
     * The media framework with a VideoView under root given a camera URL to play (by a new
     * prepared listener): the clip is prepared (its length as the camera lists it) or, when the
     * camera does not serve the URL, fails with MEDIA_ERROR_IO; it says which.
     */
    static void play(View root) {
        VideoView video = AppStart.find(root, VideoView.class);
        String url = video == null ? null : shadowOf(video).getVideoURIString(), file = served(url);
        // Returns unless the URL is http and the prepared listener differs from the one last
        // answered, so each listener the app sets is answered once.
        if (url == null || !url.startsWith("http:") || shadowOf(video).getOnPreparedListener() == PLAYED.get(video)) return;
        PLAYED.put(video, shadowOf(video).getOnPreparedListener());
        System.out.println("player: " + url + (file == null ? " does not open" : " plays"));
        if (file == null) {
            // MEDIA_ERROR_UNKNOWN (1) with the extra MEDIA_ERROR_IO (−1004), the pair the
            // preview's error toast shows.
            shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        } else {
            // The camera lists seconds and the view takes milliseconds: 60 becomes 60000.
            shadowOf(video).setDuration(last().camera.media.get(file).duration * 1000);
            shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        }
    }

    /** The video track: one sample of SAMPLE bytes a second. */
    static final int SAMPLE = 256;
    /**
     * 64 x 36 AVC; the decoder's planes are sized from it: 2304 luma bytes and 576 for each chroma
     * plane.
     */
    static final MediaFormat TRACK = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 36);

    /** Frames of a camera video, at any time and size. */
    @Implements(MediaMetadataRetriever.class)
    public static class Frames extends ShadowMediaMetadataRetriever {
        private String url;

        @Implementation
        protected void setDataSource(String uri, Map<String, String> headers) {
            // Kept so getScaledFrameAtTime can tell whether the source is a camera URL.
            url = uri;
            super.setDataSource(uri, headers);
        }

        @Implementation
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
            Bitmap own = super.getScaledFrameAtTime(timeUs, option, width, height);
            // A frame the shadow has wins; otherwise a served URL gets a blank ARGB bitmap of the
            // asked size, and anything else gets null.
            return own != null || served(url) == null ? own : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    /** A camera video's track, its samples in time order (seeking goes to the second). */
    @Implements(MediaExtractor.class)
    public static class Tracks extends ShadowMediaExtractor {
        @Implementation
        protected void setDataSource(String path, Map<String, String> headers) {
            String file = served(path);
            // Only .MP4 files get a track, of SAMPLE × duration bytes: 60 s gives 15360.
            if (file != null && file.toUpperCase().endsWith(".MP4")) {
                ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), TRACK, new byte[SAMPLE * last().camera.media.get(file).duration]);
            }
            super.setDataSource(path, headers);
        }

        @Implementation
        protected long getSampleTime() {
            // The read position divided by SAMPLE is whole seconds: byte 768 is 3 s, which is
            // 3000000 µs.
            return (long) ((int[]) ReflectionHelpers.getField(this, "trackSampleReadPositions"))[0] / SAMPLE * 1_000_000L;
        }

        /**
         * Cuts the time down to the whole second: 6.9 s goes to byte 1536, the sample of second 6.
         */
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            ((int[]) ReflectionHelpers.getField(this, "trackSampleReadPositions"))[0] = (int) (timeUs / 1_000_000L) * SAMPLE;
        }
    }

    /** The decoder's pictures: flexible YUV 4:2:0 of the track's size. */
    @Implements(android.media.MediaCodec.class)
    public static class Decoder extends ShadowMediaCodec {
        @Implementation
        protected Image getOutputImage(int index) {
            // Planes follow TRACK's size whatever the input was: the luma stride is w, the chroma
            // stride w / 2.
            int w = TRACK.getInteger(MediaFormat.KEY_WIDTH), h = TRACK.getInteger(MediaFormat.KEY_HEIGHT);
            Image.Plane[] planes = {plane(w, w * h), plane(w / 2, w * h / 4), plane(w / 2, w * h / 4)};
            return new Image() {
                {
                    // Marked valid, as Image checks before it is used.
                    mIsImageValid = true;
                }

                public int getFormat() { return ImageFormat.YUV_420_888; }
                public int getWidth() { return w; }
                public int getHeight() { return h; }
                public long getTimestamp() { return 0; }
                public int getTransform() { return 0; }
                public int getScalingMode() { return 0; }
                public Plane[] getPlanes() { return planes; }
                public void close() { }
            };
        }

        private static Image.Plane plane(int rowStride, int size) {
            return new Image.Plane() {
                public int getRowStride() { return rowStride; }
                public int getPixelStride() { return 1; }
                // Each call allocates a fresh zeroed buffer, so the picture is flat and anything
                // written to it is not kept.
                public java.nio.ByteBuffer getBuffer() { return java.nio.ByteBuffer.allocate(size); }
            };
        }
    }

    /** JPEG encoding of a YUV picture, as a device's encoder does (here its luma, as grey). */
    @Implements(android.graphics.YuvImage.class)
    public static class Jpeg {
        @org.robolectric.annotation.RealObject
        private android.graphics.YuvImage real;

        @Implementation
        protected boolean compressToJpeg(android.graphics.Rect rect, int quality, java.io.OutputStream out) throws IOException {
            BufferedImage image = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < rect.height(); y++) for (int x = 0; x < rect.width(); x++) {
                // Only luma is read, the byte at (top + y) × width + left + x of the YUV data, and
                // copied as grey.
                image.getRaster().setSample(x, y, 0, real.getYuvData()[(rect.top + y) * real.getWidth() + rect.left + x] & 255);
            }
            // Returns ImageIO's result, which is false when no JPEG writer is found.
            return ImageIO.write(image, "jpg", out);
        }
    }

    private static UUID uuid(String short16) {
        // Expands a 16-bit UUID on the Bluetooth base: 2902 becomes
        // 00002902-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }

    private static String unquote(String s) {
        // Strips one leading and one trailing double quote, if present.
        return s == null ? "" : s.replaceAll("^\"|\"$", "");
    }
}
