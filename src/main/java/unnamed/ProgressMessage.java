/*
 * A Runnable that resets the main activity's overall progress bar to zero and writes the start
 * message. The message holds the item count and the total size, formatted by
 * Formatter.formatShortFileSize.
 */
package unnamed;

import android.text.format.Formatter;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MainActivity;

/** Posted when a download batch starts: resets the overall bar and shows the batch size. */
public final class ProgressMessage implements Runnable {
    public final MainActivity activity;
    public final int itemCount;
    public final long totalBytes;

    public ProgressMessage(MainActivity activity, int itemCount, long totalBytes) {
        this.activity = activity;
        this.itemCount = itemCount;
        this.totalBytes = totalBytes;
    }

    @Override
    public final void run() {
        // Either view may be null, so each is checked on its own before use.
        if (activity.overallBar != null) {
            activity.overallBar.setProgress(0);
        }
        if (activity.overallText != null) {
            activity.overallText.setText(activity.getString(R.string.download_started, itemCount,
                    Formatter.formatShortFileSize(activity, totalBytes)));
        }
    }
}
