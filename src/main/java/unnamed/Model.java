/*
 * The base for values kept by a ModelStore. clear is a hook for subclasses to override, and
 * closeValue closes one value, skipping anything that is not Closeable.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;

/** A value kept in a ModelStore across configuration changes. */
public class Model {
    /** Values kept by key; closed when the model is cleared. */
    public HashMap map;
    /** Closeables closed when the model is cleared. */
    public LinkedHashSet closeables;

    /** Closes value when it is Closeable. */
    public static void closeValue(Object value) {
        if (value instanceof Closeable) {
            try {
                ((Closeable) value).close();
            } catch (IOException e) {
                // The IOException is rethrown unchecked so that callers need no throws clause,
                // while the close failure still propagates.
                throw new RuntimeException(e);
            }
        }
    }

    /** Called once, when the store drops this model; subclasses release what they hold. */
    public void clear() {
    }
}
