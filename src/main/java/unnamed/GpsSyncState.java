/*
 * Three states with ordinals 0 to 2, STOPPED first.
 */
package unnamed;

/** Where the phone's GPS sync to the camera stands; any state but STOPPED locks the camera list. */
public enum GpsSyncState {
    STOPPED,
    CONNECTING,
    ACTIVE
}
