/*
 * Adapter around a WebView provider factory. Each call casts the delegate to the factory boundary
 * interface and forwards to it. Returned objects go through FontParser.asBoundaryInterface with
 * the target interface class before the cast. kind records which role the wrapper plays.
 */
package unnamed;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/** Kind 9: the WebView provider reached through the WebView APK's factory (delegate). */
public final class StorageWrapper implements WebViewProviderBoundary {
    public final int kind;
    public final Object delegate;

    public StorageWrapper(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /** Kind 0: the window-layout tracker over backend (a WindowBackend). */
    public StorageWrapper(WindowBackend backend) {
        // Stores the backend as delegate, so the provider methods below work on such a wrapper
        // only if the backend also implements the factory interface; otherwise their cast throws
        // ClassCastException.
        this(0, backend);
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        // The factory's converter is passed with the target interface class to
        // asBoundaryInterface, and the result is cast to that interface.
        return (WebkitToCompatConverterBoundaryInterface) FontParser.asBoundaryInterface(
                WebkitToCompatConverterBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) delegate).getWebkitToCompatConverter());
    }

    @Override
    public String[] getSupportedFeatures() {
        // Feature names come straight from the factory without conversion.
        return ((WebViewProviderFactoryBoundaryInterface) delegate).getSupportedFeatures();
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) FontParser.asBoundaryInterface(
                StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) delegate).getStatics());
    }
}
