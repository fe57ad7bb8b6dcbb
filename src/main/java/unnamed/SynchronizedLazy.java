/*
 * Caches initializer's result, built under the instance lock on first get.
 */
package unnamed;

/** A value made by initializer on first get, then kept. */
public final class SynchronizedLazy {
    private Supplier initializer;
    private Object value;

    public SynchronizedLazy(Supplier initializer) {
        this.initializer = initializer;
    }

    public synchronized Object get() {
        // If create throws, initializer stays set and the next get tries again.
        if (initializer != null) {
            value = initializer.create();
            initializer = null;
        }
        return value;
    }
}
