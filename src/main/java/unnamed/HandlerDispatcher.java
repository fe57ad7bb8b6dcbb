/*
 * The constructor ignores both arguments, so instances hold no state.
 */
package unnamed;

import android.os.Handler;

/** Runs coroutines on handler's thread (this stand-in keeps nothing: no job dispatches here). */
public final class HandlerDispatcher {
    public HandlerDispatcher(Handler handler, boolean invokeImmediately) {
    }
}
