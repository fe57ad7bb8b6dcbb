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

/**
 * Runnable that carries up to four arguments and branches on kind. Each case casts first to fourth
 * to its own types, so a caller must pass them in the order and types that case expects, or run()
 * throws ClassCastException.
 */
public final class FrameUpdate implements Runnable {
    public final int kind;
    public final Object first, second, third, fourth;

    /**
     * Kind 1 only. The CameraLink goes into third and the ArrayList into second, the order case 1
     * casts them in.
     */
    public FrameUpdate(MainActivity mainActivity, CameraLink cameraLink, ArrayList arrayList, List list) {
        this.kind = 1;
        this.first = mainActivity;
        this.third = cameraLink;
        this.second = arrayList;
        this.fourth = list;
    }

    /**
     * Generic constructor. The argument order must match the casts of the case chosen by kind.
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
                SyncSession importCallback = (SyncSession) this.third;
                ImportProgress importProgress = (ImportProgress) this.fourth;
                int state = MainActivity.statusCode;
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
                        importer.downloadAll(arrayList, importCallback);
                    } catch (Exception e) {
                        MainActivity.log("Import failed: " + e.getMessage());
                        mainActivity.showMessage(mainActivity.getString(R.string.galnerex_import_failed));
                    }
                } finally {
                    handler.post(new ArgumentDispatchRunnable(mainActivity, 8, importProgress));
                }
                return;
            case 1:
                MainActivity mainActivity2 = (MainActivity) this.first;
                CameraLink cameraLink = (CameraLink) this.third;
                ArrayList arrayList2 = (ArrayList) this.second;
                List list = (List) this.fourth;
                int state2 = MainActivity.statusCode;
                Object result;
                // Any Throwable from parseResponse() is wrapped, never rethrown. The result is then
                // posted as null, so the TaskRunnable must accept a null count.
                try {
                    result = cameraLink.parseResponse(arrayList2);
                } catch (Throwable e) {
                    result = new FailureWrapper(e);
                }
                Integer num = (Integer) (result instanceof FailureWrapper ? null : result);
                mainActivity2.handler.post(new TaskRunnable(num, mainActivity2, list, 5));
                return;
            case 2:
                MainActivity mainActivity3 = (MainActivity) this.first;
                Network network = (Network) this.second;
                String str = (String) this.third;
                InetAddress inetAddress = (InetAddress) this.fourth;
                mainActivity3.wifiConnected = true;
                mainActivity3.network = network;
                // A null camera address falls back to the camera.address setting (by default the
                // camera's fixed address), so cameraIp and the fetcher host are never null below.
                mainActivity3.cameraAddress = str == null ? "192.168.2.1" : str;
                if (str == null) {
                    str = System.getProperty("camera.address", mainActivity3.cameraAddress);
                }
                mainActivity3.cameraIp = str;
                HttpFetcher httpFetcher2 = mainActivity3.httpFetcher;
                String str2 = mainActivity3.cameraIp;
                httpFetcher2.getClass();
                str2.getClass();
                // The fetcher host is set before the rejoin check, so it follows the new address
                // on first link and on rejoin alike.
                httpFetcher2.host = MainActivity.httpHost(str2);
                // On rejoin only onRejoined() runs (its WifiTask opens the datalink again) and the
                // status is left unchanged.
                if (mainActivity3.wifiLinked) {
                    MainActivity.log("WiFi: rejoined (ip=" + (inetAddress != null ? inetAddress.getHostAddress() : null) + ", camera=" + mainActivity3.cameraIp + ") — grid kept; the datalink opens again");
                    mainActivity3.onRejoined();
                    return;
                }
                mainActivity3.wifiLinked = true;
                mainActivity3.setStatus(58);
                MainActivity.log("WiFi link: ip=" + (inetAddress != null ? inetAddress.getHostAddress() : null) + ", camera=" + mainActivity3.cameraIp);
                // Each first link takes the next value of sessionCounter, so every WifiTask gets a
                // strictly larger session number than the one before.
                new Thread(new WifiTask(mainActivity3.sessionCounter.incrementAndGet(), 1, mainActivity3)).start();
                return;
            case 3:
                MediaItem mediaItem = (MediaItem) this.first;
                QuickShareClient messageHolder = (QuickShareClient) this.second;
                TextView textView = (TextView) this.third;
                String str3 = (String) this.fourth;
                long size = mediaItem.size;
                // A stored size of zero or less is fetched from the camera. If the fetched size is
                // still not positive, the label has no size part.
                if (size <= 0) {
                    size = ((HttpFetcher) messageHolder.second).getContentLength(Helpers.remotePath(mediaItem));
                }
                // -1 marks an absent or non-positive duration. Example: 125 s gives 125000 ms,
                // shown as "2:05".
                long durationMs = (!mediaItem.hasDuration() || mediaItem.durationSeconds <= 0) ? -1L : mediaItem.durationSeconds * 1000L;
                StringBuilder sb = new StringBuilder();
                if (durationMs > 0) {
                    messageHolder.getClass();
                    sb.append(String.format("%d:%02d", Arrays.copyOf(new Object[]{Long.valueOf((durationMs / 1000) / 60), Long.valueOf((durationMs / 1000) % 60)}, 2)));
                }
                if (size > 0) {
                    if (sb.length() > 0) {
                        sb.append(" · ");
                    }
                    messageHolder.getClass();
                    // Decimal units. 1,500,000,000 gives "1.5GB". 2,400,000 gives "2MB", because
                    // %.0f rounds. 999,999 gives "999KB", because integer division truncates.
                    if (size >= 1000000000) {
                        sb.append(String.format("%.1fGB", Arrays.copyOf(new Object[]{Double.valueOf(size / 1.0E9d)}, 1)));
                    } else if (size >= 1000000) {
                        sb.append(String.format("%.0fMB", Arrays.copyOf(new Object[]{Double.valueOf(size / 1000000.0d)}, 1)));
                    } else {
                        sb.append(String.format("%dKB", Arrays.copyOf(new Object[]{Long.valueOf(size / 1000)}, 1)));
                    }
                }
                String label = sb.toString();
                // The label map is written only while its own lock is held.
                synchronized (((HashMap) messageHolder.first)) {
                    ((HashMap) messageHolder.first).put(mediaItem.id, label);
                }
                // The view is updated in a kind 4 FrameUpdate posted to the TextView, along with
                // the item, the label and the base text.
                textView.post(new FrameUpdate(textView, mediaItem, label, str3, 4));
                return;
            case 4:
                TextView textView2 = (TextView) this.first;
                MediaItem mediaItem2 = (MediaItem) this.second;
                String str4 = (String) this.third;
                String str5 = (String) this.fourth;
                // Only update if the view still shows the same item
                if (Equality.areEqual(textView2.getTag(), mediaItem2.id)) {
                    // An empty label leaves only the base text, with no trailing separator.
                    textView2.setText(str4.length() != 0 ? str5 + "  " + str4 : str5);
                    return;
                }
                return;
            case 5:
                FrameCache frameCache = (FrameCache) this.first;
                PreviewListener previewListener = (PreviewListener) this.second;
                FrameRequest frameRequest = (FrameRequest) this.third;
                Bitmap bitmap = (Bitmap) this.fourth;
                // The cancelled flag is read when this runs, not when it was posted, so a frame
                // queued before cancellation is dropped.
                if (frameCache.active) {
                    return;
                }
                previewListener.onFrame(frameRequest.timeMs, bitmap);
                return;
            case 6:
                WebViewClientHost webViewClientHost = (WebViewClientHost) this.first;
                WebView webView = (WebView) this.second;
                Message message = (Message) this.third;
                Message message2 = (Message) this.fourth;
                InstanceContext messageDispatcher = webViewClientHost.api;
                PacketFormatter appLog2 = new PacketFormatter(5);
                messageDispatcher.getClass();
                webView.getClass();
                message.getClass();
                message2.getClass();
                ApiContext apiContext = messageDispatcher.apiContext;
                apiContext.getClass();
                // Cases 6 to 8 and default forward a WebViewClient callback over the Pigeon
                // channel. This happens only when the host is in the instance manager; otherwise
                // nothing is sent and no reply callback runs.
                if (!apiContext.instanceManager.containsInstance(webViewClientHost)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.", "");
                    return;
                } else {
                    // The arguments are sent in a fixed order: host, view, then the two callback
                    // values. The channel name selects the Dart handler.
                    new ApkLogger(apiContext.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission", apiContext.getCodec(), null).send(ListUtils.listOf(webViewClientHost, webView, message, message2), new ReplyCallback(15, appLog2));
                    return;
                }
            case 7:
                WebViewClientHost webViewClientHost2 = (WebViewClientHost) this.first;
                WebView webView2 = (WebView) this.second;
                SslErrorHandler sslErrorHandler = (SslErrorHandler) this.third;
                SslError sslError = (SslError) this.fourth;
                InstanceContext messageDispatcher2 = webViewClientHost2.api;
                PacketFormatter appLog3 = new PacketFormatter(5);
                messageDispatcher2.getClass();
                webView2.getClass();
                sslErrorHandler.getClass();
                sslError.getClass();
                ApiContext apiContext2 = messageDispatcher2.apiContext;
                apiContext2.getClass();
                if (!apiContext2.instanceManager.containsInstance(webViewClientHost2)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.", "");
                    return;
                } else {
                    new ApkLogger(apiContext2.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError", apiContext2.getCodec(), null).send(ListUtils.listOf(webViewClientHost2, webView2, sslErrorHandler, sslError), new ReplyCallback(16, appLog3));
                    return;
                }
            case 8:
                WebViewClientHost webViewClientHost3 = (WebViewClientHost) this.first;
                WebView webView3 = (WebView) this.second;
                WebResourceRequest webResourceRequest = (WebResourceRequest) this.third;
                WebResourceError webResourceError = (WebResourceError) this.fourth;
                InstanceContext messageDispatcher3 = webViewClientHost3.api;
                PacketFormatter appLog4 = new PacketFormatter(5);
                messageDispatcher3.getClass();
                webView3.getClass();
                webResourceRequest.getClass();
                webResourceError.getClass();
                ApiContext apiContext3 = messageDispatcher3.apiContext;
                apiContext3.getClass();
                if (!apiContext3.instanceManager.containsInstance(webViewClientHost3)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.", "");
                    return;
                } else {
                    new ApkLogger(apiContext3.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError", apiContext3.getCodec(), null).send(ListUtils.listOf(webViewClientHost3, webView3, webResourceRequest, webResourceError), new ReplyCallback(12, appLog4));
                    return;
                }
            // Every kind outside 0 to 8 lands here and is forwarded as onReceivedHttpError.
            default:
                WebViewClientHost webViewClientHost4 = (WebViewClientHost) this.first;
                WebView webView4 = (WebView) this.second;
                WebResourceRequest webResourceRequest2 = (WebResourceRequest) this.third;
                WebResourceResponse webResourceResponse = (WebResourceResponse) this.fourth;
                InstanceContext messageDispatcher4 = webViewClientHost4.api;
                PacketFormatter appLog5 = new PacketFormatter(5);
                messageDispatcher4.getClass();
                webView4.getClass();
                webResourceRequest2.getClass();
                webResourceResponse.getClass();
                ApiContext apiContext4 = messageDispatcher4.apiContext;
                apiContext4.getClass();
                if (!apiContext4.instanceManager.containsInstance(webViewClientHost4)) {
                    new PigeonError("missing-instance-error", "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.", "");
                    return;
                } else {
                    new ApkLogger(apiContext4.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError", apiContext4.getCodec(), null).send(ListUtils.listOf(webViewClientHost4, webView4, webResourceRequest2, webResourceResponse), new ReplyCallback(5, appLog5));
                    return;
                }
        }
    }
}
