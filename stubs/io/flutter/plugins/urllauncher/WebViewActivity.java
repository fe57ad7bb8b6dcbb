// Stand-in for url_launcher's WebViewActivity: shows the given URL in a WebView.
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebViewClient;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import unnamed.PopupWebChromeClient;

public class WebViewActivity extends Activity {
    public WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview = new WebView(this);
        setContentView(webview);
        webview.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra("enableJavaScript", false));
        webview.getSettings().setDomStorageEnabled(getIntent().getBooleanExtra("enableDomStorage", false));
        webview.getSettings().setSupportMultipleWindows(true);
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new PopupWebChromeClient(this));
        Map<String, String> headers = new HashMap<>();
        Bundle bundle = getIntent().getBundleExtra("com.android.browser.headers");
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                headers.put(key, bundle.getString(key));
            }
        }
        // Unlike url_launcher's activity, this one listens for no close broadcast, and Back does
        // not step back through the page history.
        webview.loadUrl(getIntent().getStringExtra("url"), headers);
    }
}
