package unnamed;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MainActivity;

/** Posted when the download of one item starts: shows its position in the batch and its name. */
public final class ItemStartedMessage implements Runnable {
    public final MainActivity activity;
    public final int index;
    public final SyncSession session;
    public final String fileName;

    public ItemStartedMessage(MainActivity activity, int index, SyncSession session, String fileName) {
        this.activity = activity;
        this.index = index;
        this.session = session;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        if (activity.overallText != null) {
            activity.overallText.setText(activity.getString(R.string.download_item, index + 1, session.totalCount));
        }
        if (activity.fileText != null) {
            activity.fileText.setText(fileName);
        }
    }
}
