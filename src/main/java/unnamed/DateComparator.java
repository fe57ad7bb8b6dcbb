/*
 * Keys are compared as text, which matches time order only when both keys are fixed-width digit
 * strings in the yyyyMMddHHmmss layout.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Orders media by capture time, the camera's date text or else the timestamp, as the grid's day
 * headers do: kind 11 puts the newest capture first, any other kind the oldest.
 */
public final class DateComparator implements Comparator<MediaItem> {
    public final int kind;

    public DateComparator(int kind) {
        this.kind = kind;
    }

    /** The capture time as "yyyyMMddHHmmss" text: the date text, else the timestamp; "" when unknown. */
    public static String timeKey(MediaItem item) {
        if (item.dateText.length() >= 8) {
            return item.dateText;
        }
        // timestamp counts seconds, hence the multiplication by 1000. SimpleDateFormat formats the
        // time in the device's default time zone.
        return item.timestamp > 0 ? new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(item.timestamp * 1000)) : "";
    }

    @Override
    public int compare(MediaItem a, MediaItem b) {
        int oldestFirst = timeKey(a).compareTo(timeKey(b));
        // Negating reverses the order. If a is older, oldestFirst is negative, and kind 11 turns
        // it positive, so a sorts after b.
        return kind == 11 ? -oldestFirst : oldestFirst;
    }
}
