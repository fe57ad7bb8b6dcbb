package unnamed;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class ResourceCloser {

    // All tracked resource entries, in insertion order.
    public final LinkedHashMap entries = new LinkedHashMap();

    /**
     * Closes every resource tracked by this registry, in insertion order.
     *
     * <p>For each {@link Model}: map values are closed first, then the tracked
     * closeables are closed and their set is cleared. Each entry is then cleared and
     * all entries are forgotten.
     */
    public final void closeAll() {
        // Entries are visited in insertion order because the map is a LinkedHashMap. Within each
        // entry, map values are closed before closeables.
        Iterator it = entries.values().iterator();
        while (it.hasNext()) {
            Model entry = (Model) it.next();
            entry.getClass();

            // Close all map values
            HashMap map = entry.map;
            if (map != null) {
                // Iteration holds the map's own monitor, so it cannot overlap any code that
                // synchronizes on the same map.
                synchronized (map) {
                    Iterator valueIt = entry.map.values().iterator();
                    while (valueIt.hasNext()) {
                        Model.closeValue(valueIt.next());
                    }
                }
            }

            // Close all tracked closeables
            LinkedHashSet closeables = entry.closeables;
            if (closeables != null) {
                synchronized (closeables) {
                    Iterator closeableIt = entry.closeables.iterator();
                    while (closeableIt.hasNext()) {
                        Model.closeValue((Closeable) closeableIt.next());
                    }
                }
                // The set is cleared after its monitor is released. Map values are closed but
                // never removed.
                entry.closeables.clear();
            }

            // clear runs for every entry, even when both collections are null.
            entry.clear();
        }

        // Forget all entries
        entries.clear();
    }
}
