/*
 * Turns the matching runs found by the diff into per-row statuses for both lists, taking list
 * sizes and content equality from the ListDiffer callback. findPostponedUpdate works on a queue of
 * TraceEntry items whose current positions shift as earlier entries are taken out.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The result of diffing the grid's rows. Each status is (matching position << 4) | flag, flag 1
 * for an unchanged row and 2 for a changed one; 0 marks a removed (old) or inserted (new) row.
 * Moves are not detected, so the move flags 4 and 8 never appear.
 */
public final class DiffTrace {
    public final ListDiffer callback;
    public final int oldSize;
    public final int newSize;
    public final int[] newStatuses;

    /** Adds the empty runs at both ends to operations and fills both status arrays. */
    public DiffTrace(ListDiffer callback, List operations, int[] oldStatuses, int[] newStatuses) {
        this.callback = callback;
        this.oldSize = callback.oldRows.size();
        this.newSize = callback.newRows.size();
        this.newStatuses = newStatuses;
        // Both arrays are cleared first because only matched rows are written below, and every
        // other slot must read 0.
        Arrays.fill(oldStatuses, 0);
        Arrays.fill(newStatuses, 0);
        DiffOperation first = operations.isEmpty() ? null : (DiffOperation) operations.get(0);
        // A zero-size run at (0, 0) goes first unless a run already starts there, so the run list
        // always begins at the top of both lists.
        if (first == null || first.x != 0 || first.y != 0) {
            operations.add(0, new DiffOperation(0, 0, 0));
        }
        // The closing zero-size run at (oldSize, newSize) marks the end of both lists. Runs of
        // size 0 write no statuses.
        operations.add(new DiffOperation(oldSize, newSize, 0));
        for (Object o : operations) {
            DiffOperation op = (DiffOperation) o;
            for (int i = 0; i < op.size; i++) {
                int oldPosition = op.x + i;
                int newPosition = op.y + i;
                int flag = callback.areContentsTheSame(oldPosition, newPosition) ? 1 : 2;
                // Example: old row 3 matching new row 5 with equal contents gives oldStatuses[3] =
                // (5 << 4) | 1 = 81 and newStatuses[5] = (3 << 4) | 1 = 49.
                oldStatuses[oldPosition] = (newPosition << 4) | flag;
                newStatuses[newPosition] = (oldPosition << 4) | flag;
            }
        }
    }

    /**
     * Takes the postponed entry for position from postponed (null if absent) and shifts the
     * current positions of the entries after it.
     */
    public static TraceEntry findPostponedUpdate(ArrayDeque postponed, int position, boolean removal) {
        TraceEntry found = null;
        Iterator it = postponed.iterator();
        while (it.hasNext()) {
            TraceEntry entry = (TraceEntry) it.next();
            if (found == null) {
                // Only the first entry that matches both position and removal is taken.
                if (entry.position == position && entry.removal == removal) {
                    found = entry;
                    it.remove();
                }
            } else {
                // Entries after the taken one shift by one position, down for a removal and up for
                // an insertion, since the change lands before them.
                entry.currentPosition += removal ? -1 : 1;
            }
        }
        return found;
    }
}
