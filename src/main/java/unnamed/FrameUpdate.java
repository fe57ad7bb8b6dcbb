/*
 * A Runnable that carries up to four objects and does the task selected by kind, mostly posting
 * follow-up work to a handler or view. Kinds 0 to 2 serve the main activity: downloading a list
 * through a QuickShareClient with the end always reported to the main handler, sending handles to
 * a CameraLink and posting the count, and recording a new network and camera host before opening a
 * session. Kinds 3 and 4 work as a pair: 3 builds a duration and size label, caches it and posts a
 * kind 4, which sets the text only if the view still shows that item. Kind 5 hands a preview frame
 * to a listener, and every other kind forwards a WebView client callback over a named channel.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Network;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MainActivity;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class FrameUpdate implements Runnable {
    public final int kind;
    public final Object first, second, third, fourth;

    /**
     * Kind 1 only; the handle list goes in second and the CameraLink in third, matching how that
     * case reads them.
     */
    public FrameUpdate(MainActivity mainActivity, CameraLink cameraLink, ArrayList arrayList, List list) {
        this.kind = 1;
        this.first = mainActivity;
        this.third = cameraLink;
        this.second = arrayList;
        this.fourth = list;
    }

    /**
     * No checks are made here. Each case casts the four fields to its own types, so they must be
     * passed in the order that case reads them.
     */
    public FrameUpdate(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.first;
                Handler handler = mainActivity.handler;
                ArrayList arrayList = (ArrayList) this.second;
                SyncSession syncSession = (SyncSession) this.third;
                BooleanRef importProgress = (BooleanRef) this.fourth;
                // The finally block posts a ArgumentDispatchRunnable carrying importProgress to the main
                // handler on success, on a caught Exception and also when an Error escapes.
                try {
                    try {
                        HttpFetcher httpFetcher = mainActivity.httpFetcher;
                        // The importer gets logLine as its session log and the
                        // fetcher as its delegate.
                        ErrorLog logLine = mainActivity::logLine;
                        httpFetcher.getClass();
                        QuickShareClient importer = new QuickShareClient(httpFetcher, logLine, mainActivity);
                        // downloadAll runs synchronously, so the ArgumentDispatchRunnable is
                        // posted only after it returns or throws.
                        importer.downloadAll(arrayList, syncSession);
                    } catch (Exception e) {
                        // A null exception message is concatenated as the text "null".
                        MainActivity.log("Import failed: " + e.getMessage());
                        mainActivity.showMessage(mainActivity.getString(R.string.galnerex_import_failed));
                    }
                } finally {
                    handler.post(new ArgumentDispatchRunnable(mainActivity, 8, importProgress));
                }
                return;
            case 1:
                MainActivity deleteActivity = (MainActivity) this.first;
                CameraLink cameraLink = (CameraLink) this.third;
                ArrayList handles = (ArrayList) this.second;
                List list = (List) this.fourth;
                Object result;
                // Any Throwable from parseResponse() is wrapped, never rethrown. The result is then
                // posted as null, so the TaskRunnable must accept a null count.
                try {
                    result = cameraLink.parseResponse(handles);
                } catch (Throwable e) {
                    result = new FailureWrapper(e);
                }
                // parseResponse must return an Integer or the cast throws ClassCastException; a
                // wrapped failure becomes a null count.
                Integer num = (Integer) (result instanceof FailureWrapper ? null : result);
                deleteActivity.handler.post(new TaskRunnable(num, deleteActivity, list, 5));
                return;
            case 2:
                MainActivity wifiActivity = (MainActivity) this.first;
                Network network = (Network) this.second;
                String address = (String) this.third;
                InetAddress inetAddress = (InetAddress) this.fourth;
                // Marks WiFi as connected and keeps the network before the host is worked out.
                wifiActivity.wifiConnected = true;
                wifiActivity.network = network;
                // A null camera address falls back to the camera.address setting (by default the
                // camera's fixed address), so cameraIp and the fetcher host are never null below.
                wifiActivity.cameraAddress = address == null ? "192.168.2.1" : address;
                if (address == null) {
                    address = System.getProperty("camera.address", wifiActivity.cameraAddress);
                }
                wifiActivity.cameraIp = address;
                HttpFetcher httpFetcher = wifiActivity.httpFetcher;
                String cameraIp = wifiActivity.cameraIp;
                httpFetcher.getClass();
                cameraIp.getClass();
                // The fetcher's host is derived from cameraIp through MainActivity.httpHost.
                httpFetcher.host = MainActivity.httpHost(cameraIp);
                // On rejoin only onRejoined() runs (its WifiTask opens the datalink again) and the
                // status is left unchanged.
                if (wifiActivity.wifiLinked) {
                    MainActivity.log("WiFi: rejoined (ip=" + (inetAddress != null ? inetAddress.getHostAddress() : null) + ", camera=" + wifiActivity.cameraIp + ") — grid kept; the datalink opens again");
                    wifiActivity.onRejoined();
                    return;
                }
                // First link only. Setting wifiLinked sends later calls down the rejoin path
                // above. The status is set to 58, and a WifiTask with a new session number from
                // sessionCounter starts on its own thread.
                wifiActivity.wifiLinked = true;
                wifiActivity.setStatus(58);
                MainActivity.log("WiFi link: ip=" + (inetAddress != null ? inetAddress.getHostAddress() : null) + ", camera=" + wifiActivity.cameraIp);
                new Thread(new WifiTask(wifiActivity.sessionCounter.incrementAndGet(), 1, wifiActivity)).start();
                return;
            case 3:
                MediaItem mediaItem = (MediaItem) this.first;
                QuickShareClient client = (QuickShareClient) this.second;
                TextView textView = (TextView) this.third;
                String baseText = (String) this.fourth;
                long size = mediaItem.size;
                // A non-positive size on the item is replaced by the remote content length from
                // the fetcher.
                if (size <= 0) {
                    size = ((HttpFetcher) client.second).getContentLength(Helpers.remotePath(mediaItem));
                }
                // The duration is in milliseconds, or -1 when the item has none or a non-positive
                // value. Example: 125 s gives 125000 ms, which formats as "2:05".
                long durationMs = (!mediaItem.hasDuration() || mediaItem.durationSeconds <= 0) ? -1L : mediaItem.durationSeconds * 1000L;
                StringBuilder sb = new StringBuilder();
                if (durationMs > 0) {
                    client.getClass();
                    sb.append(String.format("%d:%02d", Arrays.copyOf(new Object[]{Long.valueOf((durationMs / 1000) / 60), Long.valueOf((durationMs / 1000) % 60)}, 2)));
                }
                if (size > 0) {
                    if (sb.length() > 0) {
                        sb.append(" · ");
                    }
                    client.getClass();
                    // Decimal units, formatted in the default locale: 2,500,000,000 bytes gives
                    // "2.5GB", 45,600,000 gives "46MB" because %.0f rounds, and 999,999 gives
                    // "999KB" because integer division truncates. A full label looks like "2:05 ·
                    // 46MB".
                    if (size >= 1000000000) {
                        sb.append(String.format("%.1fGB", Arrays.copyOf(new Object[]{Double.valueOf(size / 1.0E9d)}, 1)));
                    } else if (size >= 1000000) {
                        sb.append(String.format("%.0fMB", Arrays.copyOf(new Object[]{Double.valueOf(size / 1000000.0d)}, 1)));
                    } else {
                        sb.append(String.format("%dKB", Arrays.copyOf(new Object[]{Long.valueOf(size / 1000)}, 1)));
                    }
                }
                String label = sb.toString();
                // Synchronizing on the shared map guards the put against other threads that take
                // the same lock.
                synchronized (((HashMap) client.first)) {
                    ((HashMap) client.first).put(mediaItem.id, label);
                }
                // The label reaches the view through a kind 4 posted to the view, along with the
                // base text.
                textView.post(new FrameUpdate(textView, mediaItem, label, baseText, 4));
                return;
            case 4:
                TextView labelView = (TextView) this.first;
                MediaItem item = (MediaItem) this.second;
                String itemLabel = (String) this.third;
                String itemName = (String) this.fourth;
                // Only update if the view still shows the same item
                if (Equality.areEqual(labelView.getTag(), item.id)) {
                    // An empty label leaves just the name; otherwise two spaces separate the name
                    // from the label.
                    labelView.setText(itemLabel.length() != 0 ? itemName + "  " + itemLabel : itemName);
                    return;
                }
                return;
            case 5:
                FrameCache frameCache = (FrameCache) this.first;
                PreviewListener previewListener = (PreviewListener) this.second;
                FrameRequest frameRequest = (FrameRequest) this.third;
                Bitmap bitmap = (Bitmap) this.fourth;
                // Nothing is delivered while the cache is active; otherwise the listener gets the
                // request's time and the bitmap.
                if (frameCache.active) {
                    return;
                }
                previewListener.onFrame(frameRequest.timeMs, bitmap);
                return;
            case 6:
                WebViewClientHost webViewClientHost = (WebViewClientHost) this.first;
                WebView webView = (WebView) this.second;
                Message dontResend = (Message) this.third;
                Message resend = (Message) this.fourth;
                // Kinds 6 to 8 and the default share one pattern. They null-check every argument
                // and confirm the client host is registered with the instance manager. Then they
                // send the host and arguments on a named channel, with a ReplyCallback wrapping a
                // new PacketFormatter.
                InstanceContext messageDispatcher = webViewClientHost.api;
                PacketFormatter formatter = new PacketFormatter(5);
                messageDispatcher.getClass();
                webView.getClass();
                dontResend.getClass();
                resend.getClass();
                ApiContext apiContext = messageDispatcher.apiContext;
                apiContext.getClass();
                if (!apiContext.instanceManager.containsInstance(webViewClientHost)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.", "");
                    return;
                } else {
                    new ApkLogger(apiContext.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission", apiContext.getCodec(), null).send(ListUtils.listOf(webViewClientHost, webView, dontResend, resend), new ReplyCallback(15, formatter));
                    return;
                }
            case 7:
                WebViewClientHost sslClientHost = (WebViewClientHost) this.first;
                WebView sslWebView = (WebView) this.second;
                SslErrorHandler sslErrorHandler = (SslErrorHandler) this.third;
                SslError sslError = (SslError) this.fourth;
                InstanceContext sslDispatcher = sslClientHost.api;
                PacketFormatter sslFormatter = new PacketFormatter(5);
                sslDispatcher.getClass();
                sslWebView.getClass();
                sslErrorHandler.getClass();
                sslError.getClass();
                ApiContext sslApiContext = sslDispatcher.apiContext;
                sslApiContext.getClass();
                if (!sslApiContext.instanceManager.containsInstance(sslClientHost)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.", "");
                    return;
                } else {
                    new ApkLogger(sslApiContext.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError", sslApiContext.getCodec(), null).send(ListUtils.listOf(sslClientHost, sslWebView, sslErrorHandler, sslError), new ReplyCallback(16, sslFormatter));
                    return;
                }
            case 8:
                WebViewClientHost errorClientHost = (WebViewClientHost) this.first;
                WebView errorWebView = (WebView) this.second;
                WebResourceRequest webResourceRequest = (WebResourceRequest) this.third;
                WebResourceError webResourceError = (WebResourceError) this.fourth;
                InstanceContext errorDispatcher = errorClientHost.api;
                PacketFormatter errorFormatter = new PacketFormatter(5);
                errorDispatcher.getClass();
                errorWebView.getClass();
                webResourceRequest.getClass();
                webResourceError.getClass();
                ApiContext errorApiContext = errorDispatcher.apiContext;
                errorApiContext.getClass();
                if (!errorApiContext.instanceManager.containsInstance(errorClientHost)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.", "");
                    return;
                } else {
                    new ApkLogger(errorApiContext.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError", errorApiContext.getCodec(), null).send(ListUtils.listOf(errorClientHost, errorWebView, webResourceRequest, webResourceError), new ReplyCallback(12, errorFormatter));
                    return;
                }
            // Every kind other than 0 to 8 lands here, so its fields must be a host, a WebView, a
            // request and a response.
            default:
                WebViewClientHost httpClientHost = (WebViewClientHost) this.first;
                WebView httpWebView = (WebView) this.second;
                WebResourceRequest httpRequest = (WebResourceRequest) this.third;
                WebResourceResponse webResourceResponse = (WebResourceResponse) this.fourth;
                InstanceContext httpDispatcher = httpClientHost.api;
                PacketFormatter httpFormatter = new PacketFormatter(5);
                httpDispatcher.getClass();
                httpWebView.getClass();
                httpRequest.getClass();
                webResourceResponse.getClass();
                ApiContext httpApiContext = httpDispatcher.apiContext;
                httpApiContext.getClass();
                if (!httpApiContext.instanceManager.containsInstance(httpClientHost)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.", "");
                    return;
                } else {
                    new ApkLogger(httpApiContext.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError", httpApiContext.getCodec(), null).send(ListUtils.listOf(httpClientHost, httpWebView, httpRequest, webResourceResponse), new ReplyCallback(5, httpFormatter));
                    return;
                }
        }
    }
}
