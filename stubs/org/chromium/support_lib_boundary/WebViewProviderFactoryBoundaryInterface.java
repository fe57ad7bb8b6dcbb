// Stand-in for androidx.webkit's boundary interface of a WebView provider's factory.
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderFactoryBoundaryInterface {
    InvocationHandler getWebkitToCompatConverter();

    String[] getSupportedFeatures();

    InvocationHandler getStatics();
}
