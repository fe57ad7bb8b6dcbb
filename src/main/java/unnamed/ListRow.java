package unnamed;

/** A row of the media grid: a HeaderRow or an ItemRow. */
public interface ListRow {
}
