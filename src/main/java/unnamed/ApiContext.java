/*
 * Bundles what the webview channels need: the messenger for sending, the instance registry shared
 * with Dart, and one codec created lazily per context. Errors from calls whose replies nobody else
 * uses end in handleError's log line.
 */
package unnamed;

import android.util.Log;

/** The webview plugin's registrar: the messenger, the instances shared with Dart and their codec. */
public final class ApiContext {
    public final MessageBus messenger;
    public final InstanceRegistry instanceManager;
    private WebViewCodec codec;

    public ApiContext(MessageBus messenger, InstanceRegistry instanceManager) {
        this.messenger = messenger;
        this.instanceManager = instanceManager;
    }

    /** The codec of the webview channels, made on first use. */
    public synchronized WebViewCodec getCodec() {
        // The synchronized check-then-create means concurrent first callers share a single codec,
        // and that codec is built with this context.
        if (codec == null) {
            codec = new WebViewCodec(this);
        }
        return codec;
    }

    /** Logs an error Dart answered to a call whose caller has no other use for it. */
    public static void handleError(Throwable error) {
        // Writes one error-level line under tag ApiContext: the exception's simple class name, its
        // message (which may print as null) and the full stack trace.
        Log.e("ApiContext", error.getClass().getSimpleName() + ", Message: " + error.getMessage()
                + ", Stacktrace: " + Log.getStackTraceString(error));
    }
}
