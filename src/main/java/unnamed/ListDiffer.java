package unnamed;

import java.util.List;

/** Compares the grid's old and new rows for the diff in MediaGroupAdapter.updateRows. */
public final class ListDiffer {
    public final List oldRows;
    public final List newRows;

    public ListDiffer(List oldRows, List newRows) {
        this.oldRows = oldRows;
        this.newRows = newRows;
    }

    /** The same header text, or items with the same id. */
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        Object a = oldRows.get(oldPosition);
        Object b = newRows.get(newPosition);
        if (a instanceof ItemRow && b instanceof ItemRow) {
            return Equality.areEqual(((ItemRow) a).item.id, ((ItemRow) b).item.id);
        }
        return a.equals(b);
    }

    /** Same rows whose shown content is unchanged (the same item object). */
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        Object a = oldRows.get(oldPosition);
        Object b = newRows.get(newPosition);
        if (a instanceof ItemRow && b instanceof ItemRow) {
            return ((ItemRow) a).item == ((ItemRow) b).item;
        }
        return a.equals(b);
    }
}
