package unnamed;

/** What the grid's selection keeps for a selected item (such as its TrimRange). */
public interface ItemValue {
}
