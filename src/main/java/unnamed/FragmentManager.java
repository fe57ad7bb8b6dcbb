/*
 * Holds a fragment manager's state in public fields: lifecycle flags, a fragment store, queued
 * runnables and the back stack. executePending drains pendingTransactions in first-in, first-out
 * order. filterInner pops the back stack one record at a time into two parallel result lists.
 * enqueueAction, collectControllers and entriesOf do no work and return empty results.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** A fragment manager: its current lifecycle state and the fragments it holds. */
public final class FragmentManager {
    public int state;
    public final FragmentStore store = new FragmentStore();
    /** The host the fragments are attached to, null when detached. */
    public Object host;
    public boolean resumed;
    public boolean stopped;
    public final ArrayList pendingTransactions = new ArrayList();
    /** The back stack (TransactionRecord), top last. */
    public final ArrayList backStack = new ArrayList();
    /** The back-stack change listeners. */
    public final ArrayList pending = new ArrayList();
    /** The record a predictive back gesture is moving, null when none. */
    public TransactionRecord currentRecord;
    public final AtomicInteger backStackIndex = new AtomicInteger();

    public static boolean isLoggingEnabled(int level) {
        return Log.isLoggable("FragmentManager", level);
    }

    /** Queues record to be run (this stand-in runs no records). */
    public void enqueueAction(TransactionRecord record) {
    }

    /** The special-effects controllers of the fragment containers (this stand-in has none). */
    public HashSet collectControllers() {
        return new HashSet();
    }

    /** Pops the top back-stack record into records, with true in isPop; false when none is left. */
    public boolean filterInner(ArrayList records, ArrayList isPop) {
        if (backStack.isEmpty()) {
            return false;
        }
        records.add(backStack.remove(backStack.size() - 1));
        // records and isPop stay parallel, with one TRUE added for each popped record.
        isPop.add(Boolean.TRUE);
        return true;
    }

    /** The fragments record's ops touch (its ops here name none). */
    public static Set entriesOf(TransactionRecord record) {
        return new HashSet();
    }

    /** Runs the pending transactions, even after the state was saved when allowStateLoss. */
    public void executePending(boolean allowStateLoss) {
        // Each item is removed before it runs, so a runnable that queues more work has that work
        // run by this same loop. An empty list returns at once.
        while (!pendingTransactions.isEmpty()) {
            ((Runnable) pendingTransactions.remove(0)).run();
        }
    }
}
