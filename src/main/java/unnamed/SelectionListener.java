package unnamed;

/** Callback invoked with the picked item. */
public interface SelectionListener {
    /**
     * Receives the picked item as a Connection.
     */
    void onItemPicked(Connection connection);
}
