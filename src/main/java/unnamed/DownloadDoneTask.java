/*
 * Runnable that updates MainActivity once a download batch finishes. It removes the downloaded
 * files from the adapter, refreshes the UI, fills the overall bar to 100, and shows the
 * completed/total/skipped summary. It then clears the per-file text and posts a
 * MainActivityRunnable on the activity's handler with a 3000 ms delay.
 */
package unnamed;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MainActivity;

import java.util.List;

public final class DownloadDoneTask implements Runnable {
    public final MainActivity activity;
    public final List files;
    public final int completed;
    public final int total;
    public final int skipped;

    public DownloadDoneTask(MainActivity activity, List files, int completed, int total, int skipped) {
        this.activity = activity;
        this.files = files;
        this.completed = completed;
        this.total = total;
        this.skipped = skipped;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        MediaGroupAdapter adapter = activity.adapter;
        if (adapter != null) {
            // The file list is turned into a set before removal. The step is skipped when the
            // activity has no adapter yet.
            adapter.removeEntries(CollectionUtils.toSet(this.files));
        }

        // The refresh runs after the removal, so the UI reflects the shorter list.
        activity.refreshUi();

        ProgressBar overallBar = activity.overallBar;
        // overallBar, overallText and fileText must be set before this runs. A null one is passed
        // by name to Equality.throwUninitialized.
        if (overallBar == null) {
            Equality.throwUninitialized("overallBar");
            throw null;
        } else {
            overallBar.setProgress(100);
            TextView textView = activity.overallText;
            if (textView == null) {
                Equality.throwUninitialized("overallText");
                throw null;
            } else {
                textView.setText(this.activity.getString(R.string.download_done, this.completed, this.total, this.skipped));
                textView = this.activity.fileText;
                if (textView == null) {
                    Equality.throwUninitialized("fileText");
                    throw null;
                } else {
                    textView.setText("");
                    this.activity.handler.postDelayed(new MainActivityRunnable(this.activity, 16, false), 3000L);
                }
            }
        }
    }
}
