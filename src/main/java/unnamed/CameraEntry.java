/*
 * One row of the camera list, pairing the camera's model with its address, its network name and
 * whether it is remembered.
 */
package unnamed;

/** A row of the camera list: a camera found nearby or remembered from an earlier connection. */
public final class CameraEntry {
    public final CameraModel info;
    /** The camera's Bluetooth address. */
    public final String id;
    /** The camera's Wi-Fi network name, or null while unknown. */
    public final String label;
    public final boolean remembered;

    public CameraEntry(CameraModel info, String id, String label, boolean remembered) {
        this.info = info;
        this.id = id;
        this.label = label;
        this.remembered = remembered;
    }
}
