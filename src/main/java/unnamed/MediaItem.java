/*
 * An immutable record of one camera file: every field is final, and the with methods return
 * changed copies, so an item can be shared freely and stored through Serializable. The short
 * constructor fills the preview, video and date fields with empty defaults. parent and format
 * derive their values from path and name by string slicing. The has and is methods turn sentinel
 * field values into yes or no answers.
 */
package unnamed;

/**
 * One file in the camera's media list.
 */
public final class MediaItem implements java.io.Serializable {
    /** The key the grid, the preview and downloads know the file by. */
    public final String id;
    /** The file name, as the camera lists it. */
    public final String name;
    /** Size in bytes; 0 or less when the list does not give it. */
    public final long size;
    /** The file's path on the camera's storage. */
    public final String path;
    /** Which of the camera's storages holds the file. */
    public final int storage;
    /** A companion file listed with this one, or null. */
    public final String companionPath;
    /** The file's index, for cameras that address files by index. */
    public final long fileIndex;
    /** Capture time in seconds since the epoch; 0 or less when unknown. */
    public final long timestamp;
    public final boolean alternateSubtype;

    /** "WxH" once the preview has measured the photo, else null. */
    public final String resolution;
    /** A video's length in seconds; 0 or less when unknown. */
    public final long durationSeconds;
    /** Another index the camera can address the file by, used when fileIndex is 0; 0 when none. */
    public final long fallbackHandle;
    /** When the camera added the file, in seconds; 0 when unknown. */
    public final long dateAdded;
    /** Protected on the camera (not deleted). */
    public final boolean locked;
    /** Kept by the grid's favourites filter. */
    public final boolean unread;
    /** The camera's date text, starting "yyyyMMdd", or "" when it gives none. */
    public final String dateText;
    /** The thumbnail's path on the camera, or null. */
    public final String thumb;

    public MediaItem(String id, String name, long size, String path, int storage, String companionPath, long fileIndex,
            long timestamp, boolean alternateSubtype) {
        // Defaults: no resolution, duration, fallback handle or date added; not locked or unread;
        // empty date text; no thumbnail.
        this(id, name, size, path, storage, companionPath, fileIndex, timestamp, alternateSubtype, null, 0, 0, 0, false,
                false, "", null);
    }

    public MediaItem(String id, String name, long size, String path, int storage, String companionPath, long fileIndex,
            long timestamp, boolean alternateSubtype, String resolution, long durationSeconds, long fallbackHandle,
            long dateAdded, boolean locked, boolean unread, String dateText, String thumb) {
        this.fallbackHandle = fallbackHandle;
        this.dateAdded = dateAdded;
        this.locked = locked;
        this.unread = unread;
        this.dateText = dateText;
        this.thumb = thumb;
        this.resolution = resolution;
        this.durationSeconds = durationSeconds;
        this.id = id;
        this.name = name;
        this.size = size;
        this.path = path;
        this.storage = storage;
        this.companionPath = companionPath;
        this.fileIndex = fileIndex;
        this.timestamp = timestamp;
        this.alternateSubtype = alternateSubtype;
    }

    /** This item with the measured size and resolution. */
    public MediaItem withSize(long size, String resolution) {
        // Every other field, the companion path and thumbnail included, carries over unchanged.
        return new MediaItem(id, name, size, path, storage, companionPath, fileIndex, timestamp, alternateSubtype, resolution,
                durationSeconds, fallbackHandle, dateAdded, locked, unread, dateText, thumb);
    }

    /** This item standing for another file of its group: that file's path, name and thumbnail. */
    public MediaItem withPath(String path, String thumb) {
        // The name becomes the text after the last slash: "/DCIM/b.jpg" gives "b.jpg", and a path
        // with no slash gives the whole path, since lastIndexOf returns -1. Id, size and the
        // remaining fields stay this item's.
        return new MediaItem(id, path.substring(path.lastIndexOf('/') + 1), size, path, storage, companionPath, fileIndex, timestamp, alternateSubtype, resolution,
                durationSeconds, fallbackHandle, dateAdded, locked, unread, dateText, thumb);
    }

    /** The folder holding the file (its path and name), or null at the top. */
    public MediaItem parent() {
        int slash = path.lastIndexOf('/');
        // A slash at index 0 means a file at the root, and -1 means no slash at all; neither has a
        // parent folder.
        if (slash <= 0) {
            return null;
        }
        String folder = path.substring(0, slash);
        // For "/DCIM/100/a.jpg", the id and path are "/DCIM/100" and the name is "100". Size,
        // index and times are 0, and the item keeps this item's storage.
        return new MediaItem(folder, folder.substring(folder.lastIndexOf('/') + 1), 0, folder, storage, null, 0, 0, false);
    }

    public boolean hasFallbackHandle() {
        // 0 is the no-handle value, so any non-zero handle counts, negative ones included.
        return fallbackHandle != 0;
    }

    /** Whether dateAdded is known (the time used when timestamp is 0). */
    public boolean hasDateTaken() {
        // Only positive values count; 0 or a negative value means unknown.
        return dateAdded > 0;
    }

    /** Whether the list gave the video's length. */
    public boolean hasDuration() {
        return durationSeconds > 0;
    }

    /** Whether the camera keeps an alternate (thumbnail) subtype of the file. */
    public boolean hasAlternateSubtype() {
        return alternateSubtype;
    }

    /** The name's extension in upper case, or "" when it has none. */
    public String format() {
        int dot = name.lastIndexOf('.');
        // Uppercasing in Locale.ROOT keeps results like "JPG" the same on every device locale.
        // "a.b.mp4" gives "MP4", and "video." gives "" because nothing follows the dot.
        return dot < 0 ? "" : name.substring(dot + 1).toUpperCase(java.util.Locale.ROOT);
    }

    public boolean isVideo() {
        // Only the extension is matched, so a file named "x.mov" counts as a video whatever it
        // contains.
        String format = format();
        return format.equals("MP4") || format.equals("MOV") || format.equals("OSV");
    }

    public boolean isImage() {
        // Any other extension, such as PNG, or no extension at all, makes both isVideo and isImage
        // false.
        String format = format();
        return format.equals("JPG") || format.equals("JPEG") || format.equals("DNG");
    }
}
