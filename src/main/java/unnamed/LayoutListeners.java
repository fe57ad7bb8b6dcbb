package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** The registered window-layout listeners. */
public final class LayoutListeners {
    public final CopyOnWriteArrayList<LayoutListener> listeners = new CopyOnWriteArrayList<>();
}
