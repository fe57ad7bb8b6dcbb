package unnamed;

/** A date header row of the media grid. */
public final class HeaderRow implements ListRow {
    public final String text;

    public HeaderRow(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HeaderRow && ((HeaderRow) other).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
