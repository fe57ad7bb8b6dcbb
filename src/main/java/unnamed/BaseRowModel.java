package unnamed;

/** A row model shown by the grid; updater tells the grid about changed rows. */
public abstract class BaseRowModel {
    public final RowObservable updater = new RowObservable();
}
