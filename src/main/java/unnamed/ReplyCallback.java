/*
 * Serves two roles, chosen by constructor. Without a callback it is a function that ignores its
 * argument and returns EmptyResult. With a callback it decodes channel replies. reply maps the
 * reply to a plain value or to a FailureWrapper around a PigeonError, wraps that in ResultUtils
 * and passes it to callback. kind only selects the channel name used in the connection error
 * message.
 */
package unnamed;

import java.util.List;

/**
 * Dart's answer to a webview call sent on a message channel. As a NextFunction (kind 0) it is a
 * callback that ignores the result. As a ReplyHandler it turns the reply on the channel its kind
 * names into a ResultUtils for callback: [] or [value] is success, [code, message, details] a
 * PigeonError, anything else a channel error.
 */
public final class ReplyCallback implements NextFunction, ReplyHandler {
    public final int kind;
    public final NextFunction callback;

    /**
     * For the callback-less role; reply needs a callback to deliver to.
     */
    public ReplyCallback(int kind) {
        this(kind, null);
    }

    public ReplyCallback(int kind, NextFunction callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object result) {
        return EmptyResult.INSTANCE;
    }

    @Override
    public void reply(Object reply) {
        Object value;
        if (reply instanceof List) {
            List list = (List) reply;
            // Any list of more than one element is read as code, message and details. For example,
            // ["denied", "no access", null] becomes a PigeonError with those three values.
            if (list.size() > 1) {
                value = new FailureWrapper(new PigeonError((String) list.get(0), (String) list.get(1), list.get(2)));
            } else {
                // [] becomes EmptyResult.INSTANCE, and [42] becomes 42.
                value = list.isEmpty() ? EmptyResult.INSTANCE : list.get(0);
            }
        } else {
            // A reply that is not a list, null included, becomes a channel-error naming this
            // kind's channel.
            value = new FailureWrapper(new PigeonError("channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android." + channel() + "'.", ""));
        }
        callback.invoke(new ResultUtils(value));
    }

    /** The channel of this kind's call, after the package prefix. */
    private String channel() {
        // Example: kind 16 names WebViewClient.onReceivedSslError. Any kind not listed falls back
        // to WebChromeClient.onJsConfirm.
        switch (kind) {
            case 5:
                return "WebViewClient.onReceivedHttpError";
            case 7:
                return "WebViewClient.onReceivedLoginRequest";
            case 9:
                return "WebViewClient.onReceivedClientCertRequest";
            case 10:
                return "WebViewClient.requestLoading";
            case 12:
                return "WebViewClient.onReceivedRequestError";
            case 14:
                return "WebViewClient.onReceivedHttpAuthRequest";
            case 15:
                return "WebViewClient.onFormResubmission";
            case 16:
                return "WebViewClient.onReceivedSslError";
            case 18:
                return "JavaScriptChannel.postMessage";
            case 19:
                return "WebChromeClient.onJsAlert";
            default:
                return "WebChromeClient.onJsConfirm";
        }
    }
}
