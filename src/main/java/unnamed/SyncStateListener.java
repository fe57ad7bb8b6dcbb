/*
 * Callback for folder sync changes; turning on carries either a listing or an error text, turning
 * off sends null for both.
 */
package unnamed;

/**
 * Told when folder sync of a camera folder is turned on (with the camera's listing of the folder,
 * or the error) or off (both null).
 */
public interface SyncStateListener {
    void onSyncChanged(String folderPath, Boolean syncing, String listing, String error);
}
