/*
 * A cancel handler constructed from the lock, the waiter and a kind.
 */
package unnamed;

/** Releases lock when the resumed waiter is cancelled. */
public final class LockCallback implements CancelHandler {
    public LockCallback(OwnedLock lock, Object waiter, int kind) {
    }
}
