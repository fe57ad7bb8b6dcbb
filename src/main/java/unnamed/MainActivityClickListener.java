/*
 * Handles clicks on MainActivity controls using the action number fixed at construction. Action 0
 * calls reload(null, true), 1 finishes the activity, 2 refreshes, and 3 builds a bulk-delete
 * confirmation. Actions 4 and 5 handle the photo and video chips, 6 the chipFaved chip, and any
 * other value the chipSelect chip. A chip field that is still null throws through
 * Equality.throwUninitialized.
 */
package unnamed;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MainActivity;

import java.util.ArrayList;

public final class MainActivityClickListener implements View.OnClickListener {
    /**
     * Values 0 to 6 select named branches, and any other value falls through to the default
     * branch.
     */
    public final int action;
    public final MainActivity activity;

    public MainActivityClickListener(int action, MainActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        MainActivity activity = this.activity;
        switch (action) {
            case 0: {
                activity.reload(null, true);
                return;
            }
            case 1: {
                activity.finish();
                return;
            }
            case 2: {
                activity.refresh();
                return;
            }
            case 3: {
                MediaGroupAdapter mediaGroupAdapter = activity.adapter;
                // Bulk delete does nothing unless both the adapter and the camera link are
                // present.
                if (mediaGroupAdapter == null) return;
                CameraLink cameraLink = activity.cameraLink;
                if (cameraLink == null) return;
                // Each entry pair's first element is a MediaItem, and the loop collects them in
                // order. sizeOrDefault only sets the initial capacity.
                ArrayList entryPairs = mediaGroupAdapter.getEntryPairs();
                ArrayList<MediaItem> items = new ArrayList<>(ListUtils.sizeOrDefault(entryPairs));
                int size = entryPairs.size();
                int index = 0;
                while (index < size) {
                    Object entry = entryPairs.get(index);
                    index++;
                    items.add((MediaItem) ((Pair) entry).first);
                }
                if (items.isEmpty()) {
                    return;
                }
                ArrayList<MediaItem> deletable = new ArrayList<>();
                ArrayList<MediaItem> skipped = new ArrayList<>();
                // An item can be deleted only if its effective time is non-zero and it is not
                // locked; all other items go to the skipped count. For example, an unlocked item
                // with timestamp 0 and hasDateTaken() false is skipped.
                for (MediaItem mediaItem : items) {
                    long time = mediaItem.timestamp;
                    // A zero timestamp becomes dateAdded only when hasDateTaken() is true.
                    // Otherwise it stays zero.
                    if (time == 0L) {
                        time = mediaItem.hasDateTaken() ? mediaItem.dateAdded : 0L;
                    }
                    if (time == 0L || mediaItem.locked) {
                        skipped.add(mediaItem);
                        continue;
                    }
                    deletable.add(mediaItem);
                }
                if (deletable.isEmpty()) {
                    String string = activity.getString(R.string.bulk_delete_none);
                    string.getClass();
                    activity.toast(string);
                    return;
                }
                // The summary shows only the first six deletable items, one per line, each
                // formatted by PacketFormatter(17).
                String summary = CollectionUtils.joinToString(CollectionUtils.take(6, deletable), "\n", null, null, new PacketFormatter(17), 30);
                // For example, 9 deletable items give extra 3, so an "and more" line with 3 is
                // added. With 6 or fewer, extra is zero or less and nothing is added.
                int extra = deletable.size() - 6;
                StringBuilder sb = new StringBuilder();
                sb.append(summary);
                if (extra > 0) {
                    sb.append("\n");
                    sb.append(activity.getString(R.string.bulk_delete_and_more, extra));
                }
                if (!skipped.isEmpty()) {
                    sb.append("\n\n");
                    sb.append(activity.getString(R.string.bulk_delete_skipping, skipped.size()));
                }
                // Title and message are set directly on the builder's DialogParams. Only the
                // positive button runs BulkDeleteListener with the deletable list and the camera
                // link.
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                DialogParams p = (DialogParams) builder.data;
                p.title = activity.getString(R.string.bulk_delete_title, deletable.size());
                p.message = activity.getString(R.string.bulk_delete_message, sb.toString());
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.delete, new BulkDeleteListener(activity, deletable, cameraLink));
                builder.show();
                return;
            }
            case 4: {
                MaterialButton chip = activity.chipPhotos;
                if (chip == null) {
                    Equality.throwUninitialized("chipPhotos");
                    throw null;
                }
                // Checking photos unchecks videos (and case 5 does the reverse), so this click
                // never leaves both chips checked. applyFilters runs either way.
                if (chip.isChecked()) {
                    chip = activity.chipVideos;
                    if (chip == null) {
                        Equality.throwUninitialized("chipVideos");
                        throw null;
                    }
                    chip.setChecked(false);
                }
                activity.applyFilters();
                return;
            }
            case 5: {
                MaterialButton videoChip = activity.chipVideos;
                if (videoChip == null) {
                    Equality.throwUninitialized("chipVideos");
                    throw null;
                }
                if (videoChip.isChecked()) {
                    MaterialButton photoChip = activity.chipPhotos;
                    if (photoChip == null) {
                        Equality.throwUninitialized("chipPhotos");
                        throw null;
                    }
                    photoChip.setChecked(false);
                }
                activity.applyFilters();
                return;
            }
            case 6: {
                MediaGroupAdapter mediaGroupAdapter = activity.adapter;
                if (mediaGroupAdapter == null) return;
                MaterialButton chip = activity.chipFaved;
                if (chip == null) {
                    Equality.throwUninitialized("chipFaved");
                    throw null;
                }
                boolean faved = chip.isChecked();
                // Rows are rebuilt only when the chip state differs from the adapter's onlyUnread,
                // so an unchanged state causes no rebuild.
                if (mediaGroupAdapter.onlyUnread != faved) {
                    mediaGroupAdapter.onlyUnread = faved;
                    mediaGroupAdapter.updateRows(mediaGroupAdapter.buildRows());
                    return;
                }
                return;
            }
            default: {
                MediaGroupAdapter mediaGroupAdapter = activity.adapter;
                if (mediaGroupAdapter != null) {
                    MaterialButton chip = activity.chipSelect;
                    if (chip == null) {
                        Equality.throwUninitialized("chipSelect");
                        throw null;
                    }
                    boolean select = chip.isChecked();
                    // notifyChanged fires only when selection mode actually changes.
                    // updateSelectionBar still runs on every click, even without an adapter.
                    if (mediaGroupAdapter.dirty != select) {
                        mediaGroupAdapter.dirty = select;
                        mediaGroupAdapter.updater.notifyChanged();
                    }
                }
                activity.updateSelectionBar();
            }
        }
    }
}
