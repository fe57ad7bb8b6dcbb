/*
 * Picks the WebView provider factory once, during class initialisation. If FontParser's helpers
 * can produce the boundary interface, it is wrapped in StorageWrapper(9, …). If a class is
 * missing, MediaImportCodec(7) is used instead.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public abstract class WebViewProviderFactoryHolder {
    public static final WebViewProviderBoundary factory;

    static {
        WebViewProviderBoundary selectedFactory;
        try {
            InvocationHandler invocationHandler = FontParser.createInvocationHandler();
            WebViewProviderFactoryBoundaryInterface webViewProviderFactoryBoundary =
                    (WebViewProviderFactoryBoundaryInterface) FontParser.asBoundaryInterface(
                            WebViewProviderFactoryBoundaryInterface.class, invocationHandler);
            selectedFactory = new StorageWrapper(9, webViewProviderFactoryBoundary);
        } catch (ClassNotFoundException e) {
            selectedFactory = new MediaImportCodec(7);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            // Other reflection failures are rethrown. Class initialisation then fails: the first
            // access gets ExceptionInInitializerError and later ones get NoClassDefFoundError.
            throw new RuntimeException(e);
        }
        factory = selectedFactory;
    }
}
