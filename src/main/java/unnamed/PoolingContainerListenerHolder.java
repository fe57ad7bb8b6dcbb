/*
 * A plain mutable list of listener objects, created empty together with the holder.
 */
package unnamed;

import java.util.ArrayList;

/** Listeners told when a view leaves its pooling container; kept in the view's tag. */
public final class PoolingContainerListenerHolder {
    public final ArrayList<Object> listeners = new ArrayList<>();
}
