/*
 * Implementations also expose a platform ContentInfo, a type available only from API 31.
 */
package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

/** Content offered to a view: the clip, its source and flags. */
public interface ContentInfoSource {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo getContentInfo();
}
