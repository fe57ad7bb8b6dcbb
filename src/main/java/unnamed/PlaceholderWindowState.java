package unnamed;

/** The window backend over extensions too old to use: it reports no layouts. */
public final class PlaceholderWindowState {
}
