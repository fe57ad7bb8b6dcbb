/*
 * clear only removes the entries; it never calls Model.clear on them.
 */
package unnamed;

import java.util.HashMap;

/** Models by key. */
public final class ModelStore {
    public final HashMap<String, Model> models = new HashMap<>();

    public void clear() {
        models.clear();
    }
}
