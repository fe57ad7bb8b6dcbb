/*
 * Answers a page's request for a new window by handing back a fresh WebView built on the
 * activity's WebView context. Its navigation is handled by a PopupClient tied to this client.
 */
package unnamed;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import io.flutter.plugins.urllauncher.WebViewActivity;

public final class PopupWebChromeClient extends WebChromeClient {

    // The parent WebViewActivity; its WebView supplies the context for popup windows
    public final WebViewActivity activity;

    public PopupWebChromeClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onCreateWindow(
            WebView view,
            boolean isDialog,
            boolean isUserGesture,
            Message resultMsg) {

        PopupClient popupClient = new PopupClient(this);
        WebView popupWebView = new WebView(activity.webview.getContext());
        popupWebView.setWebViewClient(popupClient);

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popupWebView);

        // Sending the message delivers the transport to the requester. Returning true reports that
        // a window was created.
        resultMsg.sendToTarget();
        return true;
    }
}
