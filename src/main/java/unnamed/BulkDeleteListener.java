/*
 * Dialog click handler that starts deleting a chosen list of media items. It collects one handle
 * per item, logs the request and shows a progress message with the item count. It then runs a
 * FrameUpdate on the activity's executor with the camera link, the handles and the items.
 */
package unnamed;

import android.content.DialogInterface;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class BulkDeleteListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final List files;
    public final CameraLink helper;

    public BulkDeleteListener(MainActivity mainActivity, List list, CameraLink cameraLink) {
        this.activity = mainActivity;
        this.files = list;
        this.helper = cameraLink;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        List<MediaItem> list = this.files;
        ArrayList arrayList = new ArrayList(ListUtils.sizeOrDefault(list));
        for (MediaItem mediaItem : list) {
            long handle = mediaItem.fileIndex;
            // A fileIndex of 0 falls back to fallbackHandle when the item has one, and otherwise
            // stays 0. For example, an item with index 0 and fallback 42 adds 42. Handles keep the
            // item order.
            if (handle == 0) {
                handle = mediaItem.hasFallbackHandle() ? mediaItem.fallbackHandle : 0L;
            }
            arrayList.add(Long.valueOf(handle));
        }
        MainActivity.log("DELETE requested: " + list.size() + " files, handles " + CollectionUtils.joinToString(arrayList, " ", null, null, new PacketFormatter(18), 30));
        Object[] objArr = {Integer.valueOf(list.size())};
        MainActivity mainActivity = this.activity;
        String string = mainActivity.getString(R.string.bulk_deleting, objArr);
        string.getClass();
        mainActivity.showProgress(string);
        mainActivity.executor.execute(new FrameUpdate(mainActivity, this.helper, arrayList, list));
    }
}
