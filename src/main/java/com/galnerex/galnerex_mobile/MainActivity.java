/*
 * Hosts the Flutter UI and connects it to Android. configureFlutterEngine registers handlers on
 * the app's share, picker, media and quick-share channels, plus the webview, url_launcher and
 * shared_preferences message channels, and creates the ShareController. Each pending picker,
 * import or permission request keeps its BridgeResult in a field. The matching result callback
 * reads that field, clears it and answers it. knownUris, treeUri and treeUriStrings record which
 * content URIs were handed out, so isAllowedUri can gate later reads. Slow work such as building
 * the import result runs in order on one background thread through runOnWorker.
 */
package com.galnerex.galnerex_mobile;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.flutter.embedding.engine.FlutterEngine;

import unnamed.BaseActivity;
import unnamed.BridgeResult;
import unnamed.CharUtil;
import unnamed.Closeables;
import unnamed.EmptyList;
import unnamed.FailureWrapper;
import unnamed.FrameExtractor;
import unnamed.InstanceContext;
import unnamed.InstanceRegistry;
import unnamed.ImportSupplier;
import unnamed.ListUtils;
import unnamed.MediaImportCodec;
import unnamed.CollectionUtils;
import unnamed.ShareController;
import unnamed.Supplier;
import unnamed.Equality;
import unnamed.TaskRunnable;
import unnamed.ApiContext;
import unnamed.ApkLogger;
import unnamed.Encoder;
import unnamed.MessageBus;
import unnamed.PrefsCodec;
import unnamed.RemoteCallDispatcher;
import unnamed.PlatformViewFactory;
import unnamed.QuickShareChannelHandler;
import unnamed.QuickShareClient;
import unnamed.UrlLauncherCodec;
import unnamed.UrlLauncherHandler;
import unnamed.WebBridgeHandler;

public final class MainActivity extends BaseActivity {
    public static final int NONE = 0;
    /**
     * Request codes for the file picker, the tree picker and the camera import activity;
     * onActivityResult routes on these and on the controller's own 7045.
     */
    public final int pickFilesRequest = 7042;
    public final int pickTreeRequest = 7043;
    public final int importRequest = 7044;
    /**
     * A single thread, so queued tasks run one at a time in submission order; it is shut down in
     * onDestroy.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();

    public final Handler mainHandler;
    /**
     * URI strings belonging to the current tree grant, cleared whenever a new tree is granted and
     * only consulted by isAllowedUri while treeUri is set.
     */
    public final LinkedHashSet treeUriStrings;
    /**
     * Concurrent set of URI strings, refilled by loadShareEntries and checked by isAllowedUri.
     */
    public final ConcurrentHashMap.KeySetView knownUris;
    public BridgeResult pickFilesCallback;
    public BridgeResult importCallback;
    public String importSession;
    public InputStream pendingStream;
    public BridgeResult pickTreeCallback;
    public Uri treeUri;
    public ShareController controller;

    public MainActivity() {
        mainHandler = new Handler(Looper.getMainLooper());
        treeUriStrings = new LinkedHashSet();
        knownUris = ConcurrentHashMap.newKeySet();
    }

    /**
     * Answers an error below API 29 or while another import is pending. Otherwise it stores the
     * callback with a fresh random session and launches the camera activity for result, passing
     * the session as an extra. The same session string is later handed to ImportSupplier when the
     * result arrives.
     */
    public final void startWirelessImport(BridgeResult cb, String path, String kind) {
        if (android.os.Build.VERSION.SDK_INT < 29) {
            cb.error("wireless_unsupported", "无线相机连接需要 Android 10 或更高版本", null);
            return;
        }
        // A second caller gets camera_busy instead of overwriting the pending callback, which
        // would leave the first caller unanswered.
        if (importCallback != null) {
            cb.error("camera_busy", "无线相机已打开", null);
            return;
        }

        String session = UUID.randomUUID().toString();
        importCallback = cb;
        importSession = session;
        try {
            Intent it = new Intent(this, dev.ellenex.osmosis.ui.MainActivity.class);
            if (path != null) {
                it.putExtra("galnerex_share_origin", path);
            }
            if (kind != null) {
                it.putExtra("galnerex_share_retry", kind);
            }
            it.putExtra("galnerex_import_session", session);
            startActivityForResult(it, importRequest);
        } catch (Exception e) {
            // Clearing both fields on a failed launch keeps the next attempt from being rejected
            // as camera_busy.
            importCallback = null;
            importSession = null;
            cb.error("wireless_unavailable", e.getMessage(), null);
        }
    }

    @Override
    public final void onActivityResult(int rc, int code, Intent data) {
        super.onActivityResult(rc, code, data);
        // Request code 7045 belongs to the share controller's document picker
        if (controller != null && rc == 7045) {
            // The callback is taken and cleared before answering, so a repeated result for 7045
            // finds null and returns without answering twice.
            BridgeResult cb = controller.pendingPickCallback;
            controller.pendingPickCallback = null;
            if (cb == null) return;
            if (code != Activity.RESULT_OK) {
                // A cancelled pick is answered with null rather than an error.
                cb.success(null);
                return;
            }
            Uri uri = data != null ? data.getData() : null;
            if (uri == null) {
                cb.success(null);
                return;
            }
            // The URI is recorded before the persistable grant is attempted; a failed grant is
            // ignored and the URI is still returned.
            controller.knownUris.add(uri.toString());
            try {
                controller.context.getContentResolver()
                    .takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Throwable ignored) {}
            cb.success(uri.toString());
        } else if (rc == importRequest) {
            // The result code and data are not inspected: any return from the import activity
            // queues ImportSupplier on the worker with the saved session. The fields are cleared
            // first so a new import can start at once.
            BridgeResult cb = importCallback;
            if (cb != null) {
                String session = importSession;
                importCallback = null;
                importSession = null;
                runOnWorker(cb, new ImportSupplier(session, this, 1));
            }
        } else if (rc == pickTreeRequest) {
            BridgeResult callback = pickTreeCallback;
            pickTreeCallback = null;
            if (callback == null) return;
            // A cancel or a result with no URI answers null and leaves the previous tree
            // untouched.
            if (code != Activity.RESULT_OK || (data != null ? data.getData() : null) == null) {
                callback.success(null);
                return;
            }
            Uri uri = data.getData();
            try {
                // If taking the persistable read grant throws, treeUri stays as it was and the
                // caller gets a tree_permission error.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                treeUri = uri;
                // Entries from the previous tree no longer pass isAllowedUri once the new tree is
                // recorded.
                treeUriStrings.clear();
                callback.success(uri.toString());
            } catch (Exception e) {
                callback.error("tree_permission", e.getMessage(), null);
            }
        } else if (rc == pickFilesRequest) {
            BridgeResult callback = pickFilesCallback;
            pickFilesCallback = null;
            if (callback == null) return;
            if (code != Activity.RESULT_OK) {
                // A cancelled multi-pick answers an empty list, not null.
                callback.success(EmptyList.INSTANCE);
                return;
            }
            // Collects both the single data URI and every ClipData item, since a selection can
            // arrive in either place.
            ArrayList uris = new ArrayList();
            if (data != null) {
                Uri single = data.getData();
                if (single != null) uris.add(single);
            }
            if (data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    int count = clip.getItemCount();
                    int i = 0;
                    while (i < count) {
                        Uri uri = clip.getItemAt(i).getUri();
                        uris.add(uri);
                        i++;
                    }
                }
            }
            // Drop duplicates while keeping the pick order
            Iterable iterable = CollectionUtils.distinct(new LinkedHashSet(uris));
            // For example, picks A, B, A become the set A, B and are answered as the strings ["A",
            // "B"].
            ArrayList list = new ArrayList(ListUtils.sizeOrDefault(iterable));
            java.util.Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                Uri uri = (Uri) iterator.next();
                list.add(uri.toString());
            }
            callback.success(list);
        }
    }

    @Override
    public final void onDestroy() {
        // shutdown lets queued tasks finish but accepts no new ones.
        worker.shutdown();
        ShareController controller = this.controller;
        if (controller != null) {
            controller.executor.shutdown();
            {
                BridgeResult callback = controller.pendingPickCallback;
                if (callback != null) {
                    // Pending controller requests are answered here, with null for a pick and
                    // false for a permission, so the Dart side is not left waiting after the
                    // activity goes away.
                    callback.success(null);
                }
            }
            {
                BridgeResult callback = controller.pendingPermissionCallback;
                if (callback != null) {
                    callback.success(Boolean.FALSE);
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this newest intent.
        setIntent(intent);
        ShareController controller = this.controller;
        if (controller != null) {
            // Only the SHOW_QUICK_SHARES action asks the Dart side to show its tasks; any other
            // action is ignored.
            if (!Equality.areEqual(intent.getAction(), "com.galnerex.mobile.SHOW_QUICK_SHARES")) return;
            controller.dispatcher.sendRequestCallback("showTasks", null, null);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int rc, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(rc, permissions, grantResults);
        ShareController controller = this.controller;
        if (controller != null) {
            // Only request 7046 is handled. The first grant result alone decides the answer, and
            // an empty result array counts as denied.
            if (rc != 7046) return;
            BridgeResult callback = controller.pendingPermissionCallback;
            if (callback != null) {
                Integer first = grantResults.length == 0 ? null : grantResults[0];
                callback.success(first != null && first == PackageManager.PERMISSION_GRANTED);
            }
            controller.pendingPermissionCallback = null;
        }
    }

    public final boolean isAllowedUri(Uri uri) {
        if (treeUri == null) return knownUris.contains(uri.toString());
        if (treeUriStrings.contains(uri.toString())) return true;
        return knownUris.contains(uri.toString());
    }

    /**
     * Returns JPEG bytes at quality 85, or null when no bitmap could be made. API 29+ first tries
     * ContentResolver.loadThumbnail, and a failure there becomes FailureWrapper and then null. The
     * fallback decodes images with decodeScaledBitmap and extracts a video frame on API 27+.
     * Videos below API 27 therefore get null. Any exception along the way also yields null.
     */
    public final byte[] loadThumbnailBytes(Uri uri, int size, boolean isVideo) throws IOException {
        Bitmap bitmap = null;
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                Object result;
                try {
                    result = getContentResolver().loadThumbnail(uri, new Size(size, size), new CancellationSignal());
                } catch (Throwable t) {
                    result = new FailureWrapper(t);
                }
                bitmap = (Bitmap) (result instanceof FailureWrapper ? null : result);
            }
            if (bitmap == null) {
                // Non-video goes to decodeScaledBitmap; a video below API 27 falls through with
                // bitmap still null.
                if (!isVideo || Build.VERSION.SDK_INT < 27) {
                    if (!isVideo) {
                        bitmap = decodeScaledBitmap(uri, size);
                    }
                } else {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(this, uri);
                        bitmap = FrameExtractor.scaledFrame(retriever, size, size);
                    } finally {
                        // The retriever is released even when setDataSource or frame extraction
                        // throws.
                        retriever.release();
                    }
                }
            }
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) return null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
            return output.toByteArray();
        } finally {
            // The bitmap is recycled after compression, so it must not be used by anyone else once
            // this returns.
            bitmap.recycle();
            output.close();
        }
    }

    /**
     * Decodes in two passes because the first stream is consumed by the bounds read, so a second
     * stream is opened for the pixels. The sample size is the highest power of two not above
     * longest / targetSize, and at least 1. For example, 4000x3000 at target 256 gives 4000/256 =
     * 15, sample 8, and a 500x375 bitmap. Unknown dimensions return null. targetSize must be
     * positive, since 0 throws ArithmeticException.
     */
    public final Bitmap decodeScaledBitmap(Uri uri, int targetSize) throws IOException {
        InputStream stream = getContentResolver().openInputStream(uri);
        if (stream == null) return null;
        InputStream bounds = stream;
        Throwable failure = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass only reads the image dimensions
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bounds, null, options);
            Bitmap bitmap = null;
            if (options.outWidth > 0 && options.outHeight > 0) {
                int longest = Math.max(options.outWidth, options.outHeight);
                int sample = Integer.highestOneBit(longest / targetSize >= 1 ? longest / targetSize : 1);
                stream = getContentResolver().openInputStream(uri);
                if (stream != null) {
                    InputStream content = stream;
                    Throwable decodeFailure = null;
                    try {
                        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                        decodeOptions.inSampleSize = sample;
                        bitmap = BitmapFactory.decodeStream(content, null, decodeOptions);
                    } catch (Throwable t) {
                        decodeFailure = t;
                        throw t;
                    } finally {
                        Closeables.closeFinally(content, decodeFailure);
                    }
                }
                return bitmap;
            }
            return null;
        } catch (Throwable t) {
            failure = t;
            throw t;
        } finally {
            Closeables.closeFinally(bounds, failure);
        }
    }

    public final void runOnWorker(BridgeResult cb, Supplier work) {
        // TaskRunnable pairs the work with the callback, and the single worker thread runs it
        // after earlier tasks.
        TaskRunnable task = new TaskRunnable(work, this, cb, 3);
        worker.execute(task);
    }

    /**
     * Always lists every import first (path null) and replaces knownUris with each entry's "uri"
     * value. URIs no longer listed thus stop passing isAllowedUri. With a path, a second listing
     * for that path is returned; otherwise the full list is returned.
     */
    public final ArrayList loadShareEntries(String path) {
        ArrayList list = MediaImportCodec.listImports(this, null);
        ConcurrentHashMap.KeySetView keySetView = knownUris;
        keySetView.clear();
        ArrayList uriStrings = new ArrayList(ListUtils.sizeOrDefault(list));
        for (Object item : list) {
            Map map = (Map) item;
            uriStrings.add((String) map.get("uri"));
        }
        keySetView.addAll(uriStrings);
        if (path == null) return list;
        return MediaImportCodec.listImports(this, path);
    }

    /**
     * Registers the app's handlers on the engine's channels. The channel names are the app's own.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine engine) {
        MessageBus messenger = engine.messenger;
        new QuickShareClient(messenger, "com.galnerex.mobile/share").setMessageHandler(new WebBridgeHandler(this, 0));
        new QuickShareClient(messenger, "com.galnerex.mobile/picker").setMessageHandler(new WebBridgeHandler(this, 1));
        new QuickShareClient(messenger, "com.galnerex.mobile/media").setMessageHandler(new WebBridgeHandler(this, 2));
        QuickShareClient quickShare = new QuickShareClient(messenger, "com.galnerex.mobile/quick_share");
        // The controller must exist before its handler is attached. Until this runs, the activity
        // callbacks skip all controller handling because controller is null.
        controller = new ShareController(this, quickShare);
        quickShare.setMessageHandler(new QuickShareChannelHandler(0, controller));
        engine.viewFactories.put("com.galnerex.mobile/video", new PlatformViewFactory(this));
        ApiContext webview = new ApiContext(messenger, new InstanceRegistry());
        InstanceContext webviewApi = new InstanceContext(webview);
        // The webview factory creates views through the same instance manager the webview API
        // context uses.
        engine.viewFactories.put("plugins.flutter.io/webview", new PlatformViewFactory(webview.instanceManager));
        new ApkLogger(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_defaultConstructor",
            webview.getCodec(), null).setHandler(new QuickShareChannelHandler(0, webviewApi));
        CharUtil.setUpSslCertificateChannels(messenger, webviewApi);
        // url_launcher: openUrlInApp (kind 0) and supportsCustomTabs (kind 1) on the launcher client
        QuickShareClient launcher = new QuickShareClient(this, 19);
        launcher.second = this;
        new ApkLogger(messenger, "dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.openUrlInApp",
            UrlLauncherCodec.INSTANCE, null).setHandler(new UrlLauncherHandler(launcher, 0));
        new ApkLogger(messenger, "dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.supportsCustomTabs",
            UrlLauncherCodec.INSTANCE, null).setHandler(new UrlLauncherHandler(launcher, 1));
        // shared_preferences: one message channel per call, in RemoteCallDispatcher's kind order
        QuickShareClient preferences = new QuickShareClient(null, new Encoder(0), getApplicationContext());
        String[] calls = {"setString", "setDeprecatedStringList", "getPlatformEncodedStringList", "getDouble", "getInt",
            "getBool", "setBool", "getStringList", "getString", "clear", "getAll", "getKeys", "setEncodedStringList",
            "setInt", "setDouble"};
        // The handler kind is the index into calls, so reordering the array changes which call
        // each channel dispatches to.
        for (int kind = 0; kind < calls.length; kind++) {
            new ApkLogger(messenger, "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesAsyncApi." + calls[kind],
                PrefsCodec.INSTANCE, null).setHandler(new RemoteCallDispatcher(preferences, kind));
        }
    }
}
