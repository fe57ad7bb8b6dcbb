/*
 * Supports quick share runs and tests on the JVM: a ShareServer on localhost, generated panorama
 * photos, and the app's started and stopped services run as the system would. startServer installs
 * http through the platform's okhttp, marks the app debuggable, replaces any earlier server and
 * signs in one cookie. runServices must be called repeatedly by the caller; it keeps one
 * ServiceController per service class in the static SERVICES map, which callers clear between
 * tests. The nested shadow classes give ResultReceiver, Network and BitmapFactory the device
 * behaviour the code relies on.
 */
package com.galnerex.galnerex_mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowResultReceiver;
import org.robolectric.util.ReflectionHelpers;

import shareserver.ShareServer;

/**
 * Quick share in runs and tests: the share-server stand-in, panorama photos, and the services the
 * app starts, run as the system would. Also what the JVM lacks and a device has: http through the
 * platform's okhttp (the JVM's own handler refuses PATCH), DNS of a Network and the MIME type of
 * a decoded file (shadows listed in robolectric.properties).
 */
public final class ShareRun {
    /**
     * The most recent server; startServer stops it before making another.
     */
    static ShareServer server;
    /**
     * One controller per service class, as a device keeps one instance per service; static, so it
     * outlives a test unless cleared.
     */
    static final Map<Class<?>, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    /**
     * Each start gets a new, increasing start id, as the system gives.
     */
    private static int startId;

    /** http as a device has it: the platform's okhttp, which also fails a body cut short. */
    static void deviceHttp() {
        // The stream handler factory can be set only once per JVM; later calls throw an Error,
        // which is caught below.
        try {
            // Only http is replaced; returning null for other protocols keeps the JVM's own
            // handler.
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    try {
                        // Loaded through the calling thread's class loader, so each Robolectric
                        // sandbox uses its own okhttp.
                        Object okhttp = Class.forName("com.android.okhttp.HttpHandler", true,
                            Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
                        Method open = okhttp.getClass().getDeclaredMethod("openConnection", URL.class);
                        open.setAccessible(true);
                        // setAccessible is needed because openConnection is protected on
                        // HttpHandler.
                        return (URLConnection) open.invoke(okhttp, url);
                    } catch (ReflectiveOperationException e) {
                        // A reflection failure reaches the caller as an IOException, like any
                        // connection failure.
                        throw new IOException(e);
                    }
                }
            } : null);
        } catch (Error alreadyInstalled) {
            // Once per JVM; each connection uses the calling sandbox's okhttp.
        }
    }

    /**
     * Starts the share server on 127.0.0.1:port (0: any) with one signed-in cookie; the app is a
     * debug build there, so it accepts the plain-http origin.
     */
    static ShareServer startServer(int port, String cookie) throws IOException {
        // Installed before the server starts so the app's first request already goes through
        // okhttp.
        deviceHttp();
        // Debuggable is what lets the app accept the plain-http origin.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        if (server != null) server.stop();
        server = new ShareServer(port);
        // Maps the cookie to a random account id; QuickShareTest later remaps it to force an
        // account mismatch.
        server.sessions.put(cookie, java.util.UUID.randomUUID().toString());
        return server;
    }

    /** A width x height JPEG served at uri (TestFiles); prints its size and SHA-256. */
    static byte[] photo(Uri uri, int width, int height) throws Exception {
        // Registers the URI first, so TestFiles has a file for it to write to below.
        TestFiles.add(uri, "image/jpeg", 0);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Fills each pixel from its x and y so the JPEG has varied content rather than a flat
        // colour.
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, x * 7919 ^ y * 104729);
        File file = TestFiles.FILES.get(TestFiles.key(uri));
        ImageIO.write(image, "jpg", file);
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Printed so a run's photo can be compared with what the server received.
        System.out.println("photo " + uri + ": " + bytes.length + " bytes, sha256 " + ShareServer.sha256(bytes));
        return bytes;
    }

    /**
     * Runs the services the app started or stopped, as the system would: one instance per class,
     * created on its first start and destroyed once stopped.
     */
    @SuppressWarnings("unchecked")
    static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Stops are handled before starts, so a stop followed by a restart gives a fresh instance.
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            // A stop for a class that is not running is ignored.
            ServiceController<? extends Service> c = SERVICES.remove(type(stop));
            if (c != null) System.out.println("service ended: " + c.destroy().get().getClass().getSimpleName());
        }
        // destroy() returns the controller, never null, so the && only sequences it: services that
        // stopped themselves are destroyed and then removed.
        SERVICES.values().removeIf(c -> shadowOf(c.get()).isStoppedBySelf() && c.destroy() != null);
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = type(start);
            ServiceController<? extends Service> c = SERVICES.get(type);
            if (c == null) System.out.println("service runs: " + type.getSimpleName());
            // The first start creates the service with that intent; later starts reuse the
            // instance.
            if (c == null) SERVICES.put(type, c = Robolectric.buildService(type, start).create());
            // Each start delivers its own intent with the next start id, as onStartCommand
            // receives them.
            c.withIntent(start).startCommand(0, ++startId);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> type(Intent intent) {
        try {
            // The intent must name a component; the service class is loaded from it.
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A component naming no loadable class is reported as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** A ResultReceiver made with a Handler gets its results on that handler's thread, as on a device. */
    @Implements(ResultReceiver.class)
    public static class Receivers extends ShadowResultReceiver {
        @RealObject
        private ResultReceiver real;

        @Implementation
        protected void send(int resultCode, Bundle resultData) {
            // Reads the Handler given to the ResultReceiver's constructor.
            Handler handler = ReflectionHelpers.getField(real, "mHandler");
            // Without a handler the result is delivered at once; with one it is posted, so it
            // arrives only when that looper runs.
            if (handler == null) super.send(resultCode, resultData);
            else handler.post(() -> super.send(resultCode, resultData));
        }
    }

    /** A Network resolves names as the device would (the platform asks its own resolver). */
    @Implements(Network.class)
    public static class NetworkDns extends ShadowNetwork {
        @Implementation
        protected InetAddress[] getAllByName(String host) throws UnknownHostException {
            // Names are resolved by the JVM's own resolver, so the network's proxy and local hosts
            // work in tests.
            return InetAddress.getAllByName(host);
        }
    }

    /** decodeFile and decodeByteArray report the MIME type as decodeStream does (a device always sets it). */
    @Implements(BitmapFactory.class)
    public static class FileBitmaps extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options options) {
            // Decoding through decodeStream sets outMimeType in the options.
            return BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(data, offset, length), null, options);
        }

        @Implementation
        protected static Bitmap decodeFile(String path, BitmapFactory.Options options) {
            // The stream is closed whether or not decoding succeeds.
            try (InputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                // An unreadable file yields null, as decodeFile returns when it cannot decode.
                return null;
            }
        }
    }
}
