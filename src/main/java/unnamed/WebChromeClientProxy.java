/*
 * Bridges JavaScript dialogs to Dart: each override sends the dialog details on a per-method
 * Pigeon channel, and the ReplyCallback passes Dart's answer to a handler that settles the
 * JsResult.
 */
package unnamed;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.List;

/**
 * The WebChromeClient Dart creates: JavaScript alert and confirm dialogs are sent to Dart, and
 * Dart's reply confirms or cancels them.
 */
public final class WebChromeClientProxy extends WebChromeClient {
    public final InstanceContext registrar;

    public WebChromeClientProxy(InstanceContext registrar) {
        this.registrar = registrar;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        send("onJsAlert", ListUtils.listOf(this, view, url, message), new ReplyCallback(19, new JsResultConfirmHandler(this, result, 1)));
        // Returning true tells the WebView this client handles the dialog, so it shows none itself
        // and waits for result.confirm or result.cancel.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        send("onJsConfirm", ListUtils.listOf(this, view, url, message), new ReplyCallback(20, new JsResultConfirmHandler(this, result, 0)));
        return true;
    }

    /** Sends args on the WebChromeClient channel of method, if Dart knows this client. */
    private void send(String method, List<Object> args, ReplyCallback reply) {
        ApiContext api = registrar.apiContext;
        // When the instance manager does not hold this client, nothing is sent; the callback is
        // invoked at once with a missing-instance error, so it still runs.
        if (!api.instanceManager.containsInstance(this)) {
            reply.callback.invoke(new ResultUtils(new FailureWrapper(new PigeonError("missing-instance-error",
                    "Callback to `WebChromeClient." + method + "` failed because native instance was not in the instance manager.", ""))));
            return;
        }
        // The channel name is the fixed prefix plus method, for example ending in
        // ".WebChromeClient.onJsAlert".
        new ApkLogger(api.messenger, "dev.flutter.pigeon.webview_flutter_android.WebChromeClient." + method, api.getCodec(), null)
                .send(args, reply);
    }
}
