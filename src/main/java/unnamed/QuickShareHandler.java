/*
 * One method: hand a media item to the host's share path and report back through the receiver.
 */
package unnamed;

import android.os.ResultReceiver;

/**
 * The host's quick share of a camera file. receiver gets code 1 with "url" and "title", or another
 * code with "error".
 */
public interface QuickShareHandler {
    void share(MediaItem item, ResultReceiver receiver);
}
