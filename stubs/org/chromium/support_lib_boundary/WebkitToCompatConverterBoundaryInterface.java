// Stand-in for androidx.webkit's boundary interface that converts framework WebView objects.
package org.chromium.support_lib_boundary;

public interface WebkitToCompatConverterBoundaryInterface {
}
