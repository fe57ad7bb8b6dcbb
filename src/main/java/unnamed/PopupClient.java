/*
 * Redirects navigation out of a popup WebView. When the popup tries to load a URL, the chrome
 * client leads to the main activity's WebView, and the URL is loaded there instead.
 */
package unnamed;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Client of a popup window's WebView: the popup's first navigation loads in the main WebView. */
public final class PopupClient extends WebViewClient {
    public final PopupWebChromeClient chromeClient;

    public PopupClient(PopupWebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        chromeClient.activity.webview.loadUrl(request.getUrl().toString());
        // Returning true cancels the load in the popup itself, so the page opens only in the main
        // WebView.
        return true;
    }
}
