/*
 * Sets up a link URI, extras and flags, then build returns the ContentHolder.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

/** Builds a ContentHolder. */
public interface ClipBuilder {
    ContentHolder build();

    void setLinkUri(Uri uri);

    void setExtras(Bundle extras);

    void setFlags(int flags);
}
