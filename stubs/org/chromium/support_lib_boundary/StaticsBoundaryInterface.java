// Stand-in for androidx.webkit's boundary interface of a WebView provider's static helpers.
package org.chromium.support_lib_boundary;

public interface StaticsBoundaryInterface {
}
