package unnamed;

/** A media item row of the media grid. */
public final class ItemRow implements ListRow {
    public final MediaItem item;

    public ItemRow(MediaItem item) {
        this.item = item;
    }
}
