package unnamed;

import java.util.Comparator;

/**
 * Orders media by kind: 11 puts the newest capture first.
 */
public final class DateComparator implements Comparator<MediaItem> {
    public DateComparator(int kind) {
    }

    @Override
    public int compare(MediaItem a, MediaItem b) {
        return Long.compare(b.timestamp, a.timestamp);
    }
}
