/*
 * An abstract row source for a grid: subclasses report the row count and each row's cell kind, and
 * they create and fill cells. Change notices go out through the observable that each model owns.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** A row model shown by the grid (the RecyclerView adapter's role); updater tells the grid about changed rows. */
public abstract class BaseRowModel {
    /**
     * Created with the model and never replaced; BatchingUpdater sends its merged events here.
     */
    public final RowObservable updater = new RowObservable();

    /** The number of rows. */
    public abstract int getItemCount();

    /** The kind of cell that shows the row at position. */
    public abstract int getItemViewType(int position);

    /** A new cell of the kind, for parent. */
    public abstract View createCell(ViewGroup parent, int viewType);

    /** Shows the row at position in cell. */
    public abstract void bindCell(View cell, int position);
}
