/*
 * OWNER gives compare-and-set on owner without an AtomicReference per lock; the updater requires
 * owner to be volatile.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** A mutex that records its owner. */
public final class OwnedLock {
    public static final AtomicReferenceFieldUpdater OWNER = AtomicReferenceFieldUpdater.newUpdater(OwnedLock.class, Object.class, "owner");
    public volatile Object owner;
}
