/*
 * Forwards WebView events to Dart: every override wraps its arguments in a task and posts it on
 * api.queue instead of calling out directly, so forwarding happens after the callback returns, in
 * queue order.
 */
package unnamed;

import android.net.http.SslError;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebViewClient Dart creates: each WebView event is forwarded to Dart from the main thread,
 * with this client, the WebView and the event's values.
 */
public final class WebViewClientHost extends WebViewClient {
    public final InstanceContext api;

    public WebViewClientHost(InstanceContext api) {
        this.api = api;
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        // The WebView passes realm, account and args; all three follow the client and view in the
        // task.
        api.queue.post(new CallbackTask(this, view, realm, account, args));
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The handler travels with the task; this method calls neither proceed nor cancel on it.
        api.queue.post(new CallbackTask(this, view, handler, host, realm));
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        api.queue.post(new FrameUpdate(this, view, dontResend, resend, 6));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // As with auth, the SslErrorHandler is passed on and not answered here.
        api.queue.post(new FrameUpdate(this, view, handler, error, 7));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        api.queue.post(new FrameUpdate(this, view, request, error, 8));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        api.queue.post(new FrameUpdate(this, view, request, response, 9));
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        api.queue.post(new TaskRunnable(this, view, request, 13));
    }

    /** Dart is told of the request; the WebView loads it itself. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The task is only queued, so Dart hears of the request after false has already let the
        // WebView continue; Dart cannot stop this load from here.
        api.queue.post(new TaskRunnable(this, view, request, 14));
        return false;
    }
}
