package unnamed;

import android.util.Log;

public final class StrongReferenceReleaser implements ds {
    public final long identifier;

    public StrongReferenceReleaser(long identifier) {
        this.identifier = identifier;
    }

    @Override
    public final Object h(Object result) {
        if (((xb0) result).f instanceof wb0) {
            Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
        }
        return am0.a;
    }
}
