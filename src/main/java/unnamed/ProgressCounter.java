/*
 * A mutable byte total; ProgressSink adds the current item's bytes to it to compute overall
 * progress.
 */
package unnamed;

/** Bytes of the download's finished items, counted by their expected sizes. */
public final class ProgressCounter {
    public long total;
}
