package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ResultValidator implements ResultFilter {

    // The manager whose pending and back stack state is inspected.
    public final FragmentManager owner;

    public ResultValidator(FragmentManager owner) {
        this.owner = owner;
    }

    /**
     * Marks the top of the back stack as the current record, delegates to
     * {@link FragmentManager#filterInner(java.util.ArrayList, java.util.ArrayList)} and,
     * when there are pending entries and records, checks them against the entries
     * of all records.
     *
     * @param records the records to process
     * @param flags   one Boolean flag per record
     */
    @Override
    public final boolean filterResults(ArrayList records, ArrayList flags) {
        FragmentManager manager = this.owner;
        ArrayList pending = manager.pending;
        ArrayList backStack = manager.backStack;
        // Throws if backStack is empty. The last element is taken as the top.
        TransactionRecord top = (TransactionRecord) backStack.get(backStack.size() - 1);
        // currentRecord is set before filterInner is called.
        manager.currentRecord = top;

        ArrayList ops = top.ops;
        int opsCount = ops.size();
        int i = 0;
        // Each op is cast, so a non-TransactionOp op throws ClassCastException before filtering.
        while (i < opsCount) {
            Object op = ops.get(i);
            i++;
            ((TransactionOp) op).getClass();
        }

        boolean changed = manager.filterInner(records, flags);
        // Runs only when both pending and records are non-empty. Otherwise the filterInner result
        // is returned unchanged.
        if (!pending.isEmpty() && records.size() > 0) {
            ((Boolean) flags.get(records.size() - 1)).getClass();
            // The LinkedHashSet drops entries repeated across records and keeps first-seen order.
            Set entries = new LinkedHashSet();
            int recordCount = records.size();
            int r = 0;
            while (r < recordCount) {
                Object record = records.get(r);
                r++;
                entries.addAll(FragmentManager.entriesOf((TransactionRecord) record));
            }
            int pendingCount = pending.size();
            int p = 0;
            while (p < pendingCount) {
                Object item = pending.get(p);
                p++;
                // Returns false at the first pending item, except that a null item is skipped when
                // no record has entries.
                if (item == null) {
                    Iterator entryIt = entries.iterator();
                    if (!entryIt.hasNext()) {
                        continue;
                    }
                    entryIt.next().getClass();
                    Check.unreachable();
                    return false;
                }
                Check.unreachable();
                return false;
            }
        }
        return changed;
    }
}
