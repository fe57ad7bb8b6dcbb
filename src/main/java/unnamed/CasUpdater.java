/*
 * Implements the update operations of AtomicUpdater by locking the StateHolder, so each
 * compare-and-set checks and writes one field as a single step with respect to other calls that
 * lock the same holder; setNext and setThread are plain writes without a lock.
 */
package unnamed;

public final class CasUpdater extends AtomicUpdater {
    @Override
    public final void setNext(WaitNode node, WaitNode next) {
        node.next = next;
    }

    @Override
    public final void setThread(WaitNode node, Thread thread) {
        node.thread = thread;
    }

    @Override
    public final boolean casState(StateHolder opDesc, State expect) {
        // On success casState writes CLOSED, whatever state was expected.
        State latestOrClosed = State.CLOSED;
        synchronized (opDesc) {
            // All three compare-and-set methods compare by reference with !=, not with equals.
            if (opDesc.state != expect) {
                return false;
            }
            opDesc.state = latestOrClosed;
            return true;
        }
    }

    @Override
    public final boolean casValue(StateHolder opDesc, Object expect, Object update) {
        synchronized (opDesc) {
            if (opDesc.value != expect) {
                return false;
            }
            opDesc.value = update;
            return true;
        }
    }

    @Override
    public final boolean casHead(StateHolder opDesc, WaitNode expect, WaitNode update) {
        synchronized (opDesc) {
            if (opDesc.head != expect) {
                return false;
            }
            opDesc.head = update;
            return true;
        }
    }
}
