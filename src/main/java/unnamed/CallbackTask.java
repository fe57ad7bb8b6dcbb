/*
 * Runs one of three jobs, chosen by the kind its constructor sets, on up to five untyped
 * arguments. Kind 0 probes a remote JPEG over a given Network with a HEAD request and then a
 * ranged GET of its first 1 MiB, checks its size and decoded dimensions, and either posts an
 * updated MediaItem to the activity's handler or sends an error to the ResultReceiver. Kinds 1 and
 * 2 forward a WebView login request or HTTP auth request over a Pigeon message channel, but only
 * while the host is still registered in the instance manager.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.net.Network;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import dev.ellenex.osmosis.ui.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public final class CallbackTask implements Runnable {
    /**
     * Selects the branch in run: 0 from the MediaItem constructor, 1 from the login-request
     * constructor, 2 from the HTTP-auth constructor; run treats any value other than 0 and 1 like
     * 2.
     */
    public final int kind;

    /**
     * Untyped argument slots whose meaning depends on kind; run casts them back to the types the
     * matching constructor accepted, so a slot must hold that type for its kind.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Holds the probed URL for kind 0, the login URL for kind 1 and the auth host for kind 2.
     */
    public final String url;

    public CallbackTask(Network network, String url, MediaItem item,
                        MainActivity activity, ResultReceiver receiver) {
        this.kind = 0;
        this.first = network;
        this.url = url;
        this.second = item;
        this.third = activity;
        this.fourth = receiver;
    }

    @Override
    public final void run() {
        int mode = this.kind;
        Object fourth = this.fourth;
        String url = this.url;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (mode) {
            case 0: {
                Network network = (Network) first;
                MediaItem item = (MediaItem) second;
                MainActivity activity = (MainActivity) third;
                ResultReceiver receiver = (ResultReceiver) fourth;
                try {
                    // A missing network throws here and, like every other failure inside this try,
                    // ends in the catch that reports an error to the receiver.
                    if (network == null) {
                        throw new IllegalStateException("Check failed.");
                    }
                    URLConnection rawConnection = network.openConnection(new URL(url));
                    // getClass() acts as a null check: a null connection throws
                    // NullPointerException, which the catch below also handles.
                    rawConnection.getClass();
                    HttpURLConnection conn = (HttpURLConnection) rawConnection;
                    conn.setRequestMethod("HEAD");
                    // Redirects are not followed, so a 3xx reply fails the 2xx check below instead
                    // of leading to another location.
                    conn.setInstanceFollowRedirects(false);
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    long contentLength;
                    try {
                        int code = conn.getResponseCode();
                        // Only 200 through 299 pass; for example 204 passes and 304 throws.
                        if (200 > code || code >= 300) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        String header = conn.getHeaderField("Content-Length");
                        if (header != null) {
                            Long p = NumberParser.parseLong(header);
                            // A missing or unparsable Content-Length becomes -1, which the size
                            // check below rejects.
                            contentLength = (p != null) ? p.longValue() : -1L;
                        } else {
                            contentLength = -1L;
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // Accepts lengths from 1 byte to 67108864 bytes (64 MiB); 0, -1 and 67108865
                    // all throw.
                    if (1L > contentLength || contentLength >= 67108865L) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    URLConnection rawRangeConnection = network.openConnection(new URL(url));
                    rawRangeConnection.getClass();
                    HttpURLConnection rangeConn = (HttpURLConnection) rawRangeConnection;
                    rangeConn.setInstanceFollowRedirects(false);
                    rangeConn.setConnectTimeout(5000);
                    rangeConn.setReadTimeout(5000);
                    // Asks for bytes 0 through 1048575, the first 1048576 bytes; a server that
                    // ignores Range answers 200 with the whole body, which is why 200 is accepted
                    // next to 206 and why the read loop caps itself at 1 MiB.
                    rangeConn.setRequestProperty("Range", "bytes=0-1048575");
                    byte[] data;
                    try {
                        List<Integer> okCodes = ListUtils.listOf(new Integer[]{HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL});
                        if (!okCodes.contains(rangeConn.getResponseCode())) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        InputStream input = rangeConn.getInputStream();
                        try {
                            // Reads at most the first 1 MiB, enough to decode the image bounds.
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            byte[] chunk = new byte[8192];
                            while (bos.size() < 1048576) {
                                // Never reads past the cap: with 1044480 bytes already buffered,
                                // cap is min(8192, 4096) = 4096.
                                int cap = Math.min(chunk.length, 1048576 - bos.size());
                                int read = input.read(chunk, 0, cap);
                                if (read < 0) break;
                                bos.write(chunk, 0, read);
                            }
                            data = bos.toByteArray();
                        } catch (Throwable th) {
                            // Passes the failure to closeFinally while closing the stream, then
                            // rethrows it to the outer catch.
                            Closeables.closeFinally(input, th);
                            throw th;
                        }
                        Closeables.closeFinally(input, null);
                    } finally {
                        // Runs whether the read succeeds or throws.
                        rangeConn.disconnect();
                    }
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Only the header is parsed: outMimeType, outWidth and outHeight are filled
                    // without decoding pixels, so the first 1 MiB of a larger file is enough.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                    boolean isJpeg = Equality.areEqual(opts.outMimeType, "image/jpeg");
                    boolean valid = isJpeg;
                    // isValid gets the decoded dimensions, the full length from the HEAD reply and
                    // the item name; the image must be a JPEG and pass this check.
                    if (valid) {
                        valid = StringUtils.isValid(opts.outWidth, opts.outHeight, contentLength, item.name);
                    }
                    if (valid) {
                        // For example a 4000 by 2000 image gives "4000x2000".
                        String resolution = opts.outWidth + "x" + opts.outHeight;
                        MediaItem updated = item.withSize(contentLength, resolution);
                        // Delivery happens on the thread the activity's handler serves, not on the
                        // thread running this task.
                        activity.handler.post(new TaskRunnable(activity, updated, receiver, 8));
                        return;
                    }
                    throw new IllegalArgumentException("Failed requirement.");
                } catch (Exception ex) {
                    // Every failure above, including the failed requirements and I/O errors, ends
                    // here: the receiver gets result code 2 and a Bundle whose "error" key holds a
                    // user-facing message.
                    Bundle errorBundle = new Bundle();
                    errorBundle.putString("error", "无法确认全景照片尺寸，请检查相机连接；仅支持 2:1 JPEG");
                    receiver.send(2, errorBundle);
                    return;
                }
            }
            case 1: {
                WebViewClientHost host = (WebViewClientHost) first;
                WebView view = (WebView) second;
                String account = (String) third;
                String args = (String) fourth;
                // These getClass() calls are null checks; a null argument throws
                // NullPointerException out of run, since this branch has no catch.
                host.api.getClass();
                ReplyCallback cb = new ReplyCallback(0);
                view.getClass();
                url.getClass();
                args.getClass();
                ApiContext api = host.api.apiContext;
                api.getClass();
                // Only hosts still registered in the instance manager are forwarded; otherwise
                // nothing is sent on the channel.
                if (!api.instanceManager.containsInstance(host)) {
                    PigeonError err = new PigeonError("missing-instance-error",
                            "Callback to `WebViewClient.onReceivedLoginRequest` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    // The channel receives host, view, url, the third slot, then the fourth slot,
                    // in this order.
                    List<Object> arguments = ListUtils.listOf(host, view, url, account, args);
                    ChannelMessenger messenger = api.messenger;
                    WebViewCodec codec = api.getCodec();
                    ApkLogger channel = new ApkLogger(messenger,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedLoginRequest",
                            codec, null);
                    channel.send(arguments, new ReplyCallback(7, cb));
                }
                return;
            }
            default: {
                // Reached for kind 2 and any kind other than 0 and 1; it follows the kind 1 steps
                // but forwards the HttpAuthHandler and realm on the auth-request channel.
                WebViewClientHost host = (WebViewClientHost) first;
                WebView view = (WebView) second;
                HttpAuthHandler handler = (HttpAuthHandler) third;
                String realm = (String) fourth;
                host.api.getClass();
                ReplyCallback cb = new ReplyCallback(0);
                view.getClass();
                handler.getClass();
                url.getClass();
                realm.getClass();
                ApiContext api = host.api.apiContext;
                api.getClass();
                if (!api.instanceManager.containsInstance(host)) {
                    PigeonError err = new PigeonError("missing-instance-error",
                            "Callback to `WebViewClient.onReceivedHttpAuthRequest` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    List<Object> arguments = ListUtils.listOf(host, view, handler, url, realm);
                    ChannelMessenger messenger = api.messenger;
                    WebViewCodec codec = api.getCodec();
                    ApkLogger channel = new ApkLogger(messenger,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest",
                            codec, null);
                    channel.send(arguments, new ReplyCallback(14, cb));
                }
                return;
            }
        }
    }

    /**
     * Kind 1: the fourth slot receives mimeType, which run sends as the last channel argument.
     */
    public CallbackTask(WebViewClientHost host, WebView view, String url, String account, String mimeType) {
        this.kind = 1;
        this.first = host;
        this.second = view;
        this.url = url;
        this.third = account;
        this.fourth = mimeType;
    }

    /**
     * Kind 2; authHost is stored in url and sent after handler, before realm.
     */
    public CallbackTask(WebViewClientHost host, WebView view,
                        HttpAuthHandler handler,
                        String authHost, String realm) {
        this.kind = 2;
        this.first = host;
        this.second = view;
        this.third = handler;
        this.url = authHost;
        this.fourth = realm;
    }
}
