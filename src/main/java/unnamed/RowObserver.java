/*
 * Receives a row change as a type code plus position and count.
 */
package unnamed;

/** Watches a grid row model (see RowObservable for the change types). */
public interface RowObserver {
    void onRowsChanged(int type, int position, int count);
}
