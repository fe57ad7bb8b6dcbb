/*
 * Mutable settings holder for label, items, enabled, fullscreen and popup controller, with the
 * host activity kept as its Context. enabled starts true and fullscreen starts false.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class ShareConfig {
    public String label;
    public List items;
    public boolean enabled = true;
    public boolean fullscreen = false;
    public PopupController popup;

    public final Context context;

    public ShareConfig(HostActivity activity) {
        this.context = activity;
    }
}
