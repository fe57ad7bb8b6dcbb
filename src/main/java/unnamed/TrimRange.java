/*
 * Immutable pair of trim bounds; callers must keep end after start, as the constructor does not
 * check it.
 */
package unnamed;

/** A video trim chosen in the preview, in milliseconds; end is after start. */
public final class TrimRange implements ItemValue {
    public final long startMs;
    public final long endMs;

    public TrimRange(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
