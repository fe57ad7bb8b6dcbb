package unnamed;

import java.util.Map;

/** In-app web view options of an openUrl call: JavaScript, DOM storage and extra request headers. */
public final class WebViewOptions {
    public final boolean enableJavaScript;
    public final boolean enableDomStorage;
    public final Map<String, String> headers;

    public WebViewOptions(boolean enableJavaScript, boolean enableDomStorage, Map<String, String> headers) {
        this.enableJavaScript = enableJavaScript;
        this.enableDomStorage = enableDomStorage;
        this.headers = headers;
    }
}
