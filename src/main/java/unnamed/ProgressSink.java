/*
 * Turns byte counts reported on a worker into percentages and applies them to the main activity's
 * overall bar through the activity's handler. update does all the arithmetic on the worker. run
 * only reads the last overall value.
 */
package unnamed;

/**
 * Receives the bytes written so far for the current item (kind 0, the only kind) and moves the
 * overall bar. It posts itself to the activity only when the item's percentage changes, so a fast
 * stream does not flood the main thread; items of unknown size post nothing.
 */
public final class ProgressSink implements Runnable {
    public final SyncSession session;
    public final ProgressCounter counter;
    /** Overall percentage to show, written by update on the worker and read by run. */
    public volatile int overall;

    public ProgressSink(SyncSession session, int kind, ProgressCounter counter) {
        this.session = session;
        this.counter = counter;
    }

    public final void update(long written) {
        SyncSession s = session;
        // Example: currentBytes 200 and written 50 give 25, capped at 100. A size of zero or less
        // gives -1.
        int percent = s.currentBytes > 0 ? (int) Math.min(100L, written * 100L / s.currentBytes) : -1;
        if (percent == s.progress) {
            return;
        }
        s.progress = percent;
        // Finished items plus this item: a total of 1000 with 50 written, out of 2000, gives (1050
        // * 100) / 2000 = 52.
        overall = s.totalBytes > 0 ? (int) Math.min(100L, (counter.total + written) * 100L / s.totalBytes) : 0;
        // The same instance is posted each time, so run shows whatever overall holds when it runs,
        // and intermediate values may be skipped.
        s.activity.handler.post(this);
    }

    @Override
    public final void run() {
        if (session.activity.overallBar != null) {
            session.activity.overallBar.setProgress(overall);
        }
    }
}
