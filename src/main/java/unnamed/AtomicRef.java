/*
 * Wraps one Object that a static field updater replaces, so that concurrent writers can swap it
 * only while it still holds the expected reference.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** A reference updated with compare-and-set. */
public final class AtomicRef {
    /**
     * newUpdater looks the field up by the name value when the class initializes; the field must
     * stay a volatile Object named value, or initialization throws.
     */
    public static final AtomicReferenceFieldUpdater UPDATER = AtomicReferenceFieldUpdater.newUpdater(AtomicRef.class, Object.class, "value");
    public volatile Object value;

    public AtomicRef(Object value) {
        this.value = value;
    }

    public boolean compareAndSet(Object expect, Object update) {
        // Compares by reference identity (==), not by equals.
        return UPDATER.compareAndSet(this, expect, update);
    }
}
