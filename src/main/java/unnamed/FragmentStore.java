/*
 * all returns the live list itself rather than a copy, so changes made through it change the
 * store.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The fragments of one manager. */
public final class FragmentStore {
    public final ArrayList<Object> fragments = new ArrayList<>();

    /** Every fragment, null slots included. */
    public List<Object> all() {
        return fragments;
    }
}
