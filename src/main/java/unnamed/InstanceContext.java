package unnamed;

import android.os.Handler;
import android.os.Looper;

/** A webview API bound to the registrar whose instances and codec it uses. */
public final class InstanceContext {
    public final ApiContext apiContext;
    /** The main thread, where the API's calls to Dart are sent from. */
    public final Handler queue = new Handler(Looper.getMainLooper());

    public InstanceContext(ApiContext apiContext) {
        this.apiContext = apiContext;
    }
}
