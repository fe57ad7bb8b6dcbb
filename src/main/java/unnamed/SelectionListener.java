package unnamed;

/** Callback invoked with the picked item. */
public interface SelectionListener {
    /**
     * Receives the picked item as a MenuBuilder.
     */
    void onItemPicked(MenuBuilder menu);
}
