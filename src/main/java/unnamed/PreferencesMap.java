/*
 * A key-to-value map with a frozen flag that is fixed at construction. set checks the flag first
 * and throws when the map is frozen. asMap gives a read-only view. The default constructor uses a
 * LinkedHashMap, which keeps insertion order.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Preference values by key; once frozen it can no longer be changed.
 */
public final class PreferencesMap {
    public final Map map;
    public final boolean frozen;

    public PreferencesMap(boolean frozen) {
        this(new LinkedHashMap(), frozen);
    }

    public PreferencesMap(Map map, boolean frozen) {
        this.map = map;
        this.frozen = frozen;
    }

    /**
     * Called before every write; on a frozen map it throws IllegalStateException.
     */
    public void ensureMutable() {
        if (frozen) {
            throw new IllegalStateException("Preferences are frozen");
        }
    }

    /** A null value removes the key; a set is stored as a read-only copy. */
    public void set(TextValue key, Object value) {
        ensureMutable();
        if (value == null) {
            map.remove(key);
        } else {
            // Sets are copied, so later changes to the caller's set do not reach the stored value.
            // The copy keeps the set's iteration order.
            map.put(key, value instanceof Set ? Collections.unmodifiableSet(new LinkedHashSet((Set) value)) : value);
        }
    }

    /**
     * A view, not a copy: later set calls show through it.
     */
    public Map asMap() {
        return Collections.unmodifiableMap(map);
    }
}
