/*
 * Static volatile slots the host app fills in, so a registration is seen across threads; each
 * stays null until set.
 */
package unnamed;

/** What the host app registers for the camera preview: its quick share and folder sync. */
public final class ShareBridge {
    public static volatile QuickShareHandler quickShare;
    public static volatile SyncStateListener syncListener;

    private ShareBridge() {}
}
