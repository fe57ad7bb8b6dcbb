/*
 * Builds a WebView the way the webview plugin's Dart side would, then makes single engine
 * callbacks on its clients, so tests can drive the app's WebView code without a browser engine.
 * open must run first. It registers the view, a chrome client and the JavaScript bridge in the
 * plugin's instance registry and sets them on the view, where event finds them again through
 * Robolectric's ShadowWebView. event returns the JsResult given to dialog callbacks, which outcome
 * then reads.
 */
package com.galnerex.galnerex_mobile;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;

import org.robolectric.shadows.ShadowWebView;

import unnamed.InstanceRegistry;
import unnamed.JsBridge;
import unnamed.PlatformViewFactory;
import unnamed.WebChromeClientProxy;
import unnamed.WebViewClientHost;

/** Plays a page in a WebView of the webview plugin: what the browser engine calls on the WebView's clients. */
final class WebPage {
    /**
     * This is the bridge's channel name and also the name it is added to the view under, which is
     * how post finds it again.
     */
    static final String CHANNEL = "Galnerex";

    /**
     * A WebView under identifier id, as Dart's WebView constructor (which the code doesn't offer) makes it, using the
     * WebViewClient Dart created under client, a WebChromeClient and the JavaScript channel CHANNEL, showing a page.
     */
    static WebView open(MainActivity activity, long id, long client) {
        InstanceRegistry registry = registry(activity);
        // client must name a WebViewClientHost already in the registry. Its api is shared by the
        // chrome client and the bridge.
        WebViewClientHost host = (WebViewClientHost) registry.find(client);
        WebView view = new WebView(activity);
        registry.addInstance(id, view);
        view.setWebViewClient(host);
        WebChromeClientProxy chrome = new WebChromeClientProxy(host.api);
        registry.identifierOf(chrome);
        view.setWebChromeClient(chrome);
        JsBridge bridge = new JsBridge(CHANNEL, host.api);
        registry.identifierOf(bridge);
        view.addJavascriptInterface(bridge, CHANNEL);
        // Gives view.getUrl() a page, which the ssl, alert and confirm events pass on.
        view.loadUrl("https://galnerex.com/");
        return view;
    }

    static InstanceRegistry registry(MainActivity activity) {
        // The registry is the target of the view factory that the plugin registered for its view
        // type on the activity's engine.
        return (InstanceRegistry) ((PlatformViewFactory) activity.flutterEngine.viewFactories.get("plugins.flutter.io/webview")).target;
    }

    /**
     * The page does `event` (request, login, auth, resubmit, ssl, error, http, cert, alert, confirm, post) with text (a
     * URL, a dialog's or message's text; for ssl the identifier Dart knows the certificate by); answers a dialog's result.
     */
    static JsResult event(MainActivity activity, WebView view, String event, String text) {
        ShadowWebView shadow = shadowOf(view);
        WebViewClient client = shadow.getWebViewClient();
        // A request that answers only getUrl, with text parsed as a URI; every other method gives
        // null.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebPage.class.getClassLoader(),
            new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(text) : null);
        // Its listener does nothing. Whether the chrome client confirmed or cancelled the dialog
        // is read later by outcome.
        JsResult dialog = new JsResult(result -> { });
        switch (event) {
            case "request" -> client.shouldOverrideUrlLoading(view, request);
            case "login" -> client.onReceivedLoginRequest(view, "com.google", null, text);
            case "auth" -> client.onReceivedHttpAuthRequest(view, new HttpAuthHandler(), Uri.parse(text).getHost(), "galnerex");
            case "resubmit" -> client.onFormResubmission(view, Message.obtain(), Message.obtain());
            case "ssl" -> {
                // The certificate is registered under text's identifier before the error reaches
                // the client, so it is already known when the client handles it.
                SslCertificate certificate = new SslCertificate("CN=galnerex.com", "CN=Galnerex Test CA", new Date(0), new Date(86400000L));
                registry(activity).addInstance(Long.parseLong(text), certificate);
                client.onReceivedSslError(view, new SslErrorHandler(), new SslError(SslError.SSL_UNTRUSTED, certificate, view.getUrl()));
            }
            case "error" -> client.onReceivedError(view, request, new WebResourceError() {
                public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
                public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
            });
            case "http" -> client.onReceivedHttpError(view, request, new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Map.of(), null));
            case "cert" -> client.onReceivedClientCertRequest(view, new ClientCertRequest() {
                public String[] getKeyTypes() { return new String[]{"RSA"}; }
                public Principal[] getPrincipals() { return null; }
                public String getHost() { return Uri.parse(text).getHost(); }
                public int getPort() { return 443; }
                public void proceed(PrivateKey key, X509Certificate[] chain) {}
                public void ignore() {}
                public void cancel() {}
            });
            case "alert" -> shadow.getWebChromeClient().onJsAlert(view, view.getUrl(), text, dialog);
            case "confirm" -> shadow.getWebChromeClient().onJsConfirm(view, view.getUrl(), text, dialog);
            // Calls the bridge directly, as the page's JavaScript would through the channel.
            case "post" -> ((JsBridge) shadow.getJavascriptInterface(CHANNEL)).postMessage(text);
            default -> throw new IllegalArgumentException(event);
        }
        return dialog;
    }

    /** What became of a dialog: confirmed, cancelled or still open. */
    static String outcome(JsResult dialog) {
        // getResult is true only after confirm, and a cancel is read from Robolectric's shadow.
        // Neither means no one has answered yet.
        return dialog.getResult() ? "confirmed" : shadowOf(dialog).wasCancelled() ? "cancelled" : "open";
    }
}
