/*
 * Bridges one channel kind to the launcher client: handle decodes the message list, calls the
 * matching launcher method, and answers reply exactly once, with the boolean result or a wrapped
 * error.
 */
package unnamed;

import java.util.List;

/**
 * Serves a url_launcher channel on the launcher client (QuickShareClient mode 19): kind 0
 * openUrlInApp [url, allowCustomTab, WebViewOptions, BrowserOptions], kind 1 supportsCustomTabs [].
 * The reply is [result], or on failure [simple name, toString, "Cause: ..., Stacktrace: ..."].
 */
public final class UrlLauncherHandler implements ChannelMessageHandler {
    public final QuickShareClient launcher;
    public final int kind;

    public UrlLauncherHandler(QuickShareClient launcher, int kind) {
        this.launcher = launcher;
        this.kind = kind;
    }

    @Override
    public final void handle(Object message, BridgeCall reply) {
        List answer;
        try {
            boolean result;
            // Any kind other than 0 is treated as supportsCustomTabs and ignores message.
            if (kind == 0) {
                List args = (List) message;
                result = launcher.openUrl((String) args.get(0), (Boolean) args.get(1), (WebViewOptions) args.get(2),
                        (BrowserOptions) args.get(3));
            } else {
                result = launcher.hasCustomTabsSupport();
            }
            // A true result goes back as the one-element list [true].
            answer = Equality.listOf(result);
        } catch (Throwable e) {
            answer = PigeonError.wrap(e);
        }
        reply.reply(answer);
    }
}
