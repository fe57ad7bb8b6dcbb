/*
 * Broadcasts row changes from the grid model to every registered RowObserver, with the kind of
 * change given as an integer type code and a position and count.
 */
package unnamed;

import android.database.Observable;

/**
 * Tells the grid which rows changed. type: 0 all rows, 1 inserted, 2 removed, 3 changed, 4 moved
 * (count is then the new position).
 */
public final class RowObservable extends Observable<RowObserver> {
    public void notifyChanged() {
        // Type 0 covers all rows, so position and count carry no range and are passed as zero.
        dispatch(0, 0, 0);
    }

    public void notifyRangeChanged(int position, int count) {
        dispatch(3, position, count);
    }

    public void dispatch(int type, int position, int count) {
        synchronized (mObservers) {
            // Observers are visited last to first while holding the observer list's lock, so an
            // observer that unregisters itself during its callback does not shift the entries
            // still to be visited.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onRowsChanged(type, position, count);
            }
        }
    }
}
