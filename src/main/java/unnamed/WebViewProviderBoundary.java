/*
 * Accessors a WebView provider exposes: a webkit-to-compat converter, the names of supported
 * features, and a statics interface.
 */
package unnamed;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public interface WebViewProviderBoundary
{
    WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();
    
    String[] getSupportedFeatures();
    
    StaticsBoundaryInterface getStatics();
}
