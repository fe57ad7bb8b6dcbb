/*
 * Checks whether a camera item is already in MediaStore. It picks the collection and relative
 * folder for the item's kind, then queries that collection by display name and folder. It returns
 * the content URI of the first hit, or null.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Finds camera media already saved to MediaStore by the download. */
public final class SavedMedia {
    /**
     * The MediaStore entry with the item's file name in the folder the download writes that kind
     * of media to, pending entries included; null when there is none.
     */
    public static Uri find(Context context, MediaItem item) {
        Uri collection;
        String folder;
        // The format check runs first, so an item of that format goes to Downloads even if it also
        // reports itself as video or image.
        if ("OSV".equals(item.format())) {
            collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            folder = "Download/Panocam/";
        } else if (item.isVideo()) {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            folder = "Movies/Panocam/";
        } else if (item.isImage()) {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            folder = "Pictures/Panocam/";
        } else {
            // Anything that is neither video nor image falls back to the Downloads collection and
            // folder.
            collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            folder = "Download/Panocam/";
        }
        // setIncludePending widens the query to entries that are still being written, so a save in
        // progress also counts as found.
        Cursor cursor = context.getContentResolver().query(MediaStore.setIncludePending(collection),
                new String[]{"_id"}, "_display_name = ? AND relative_path = ?",
                new String[]{item.name, folder}, null);
        // ContentResolver.query may return null, for example when the provider is unavailable;
        // that is treated as no match.
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first matching row is used; its _id is appended to the collection URI, so
            // id 42 gives the collection URI followed by /42.
            return cursor.moveToFirst() ? ContentUris.withAppendedId(collection, cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }
}
