/*
 * Callback that receives the result of removing a Dart strong reference. When the ResultUtils
 * value is a FailureWrapper, it logs an error with the identifier. It returns EmptyResult.INSTANCE
 * in every case.
 */
package unnamed;

import android.util.Log;

public final class StrongReferenceReleaser implements NextFunction {
    public final long identifier;

    public StrongReferenceReleaser(long identifier) {
        this.identifier = identifier;
    }

    @Override
    public final Object invoke(Object result) {
        if (((ResultUtils) result).value instanceof FailureWrapper) {
            Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
        }
        return EmptyResult.INSTANCE;
    }
}
