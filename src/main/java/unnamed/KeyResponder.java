package unnamed;

import android.view.KeyEvent;

/** One responder of the key-event pipeline; it answers through the callback. */
public interface KeyResponder {
    void handleEvent(KeyEvent event, ResponseCallback callback);
}
