/*
 * UNKNOWN marks a device that is not a camera; DeviceScanner drops those results.
 */
package unnamed;

/** Kind of camera found in a scan. */
public enum DeviceType {
    DJI,
    XTRA,
    UNKNOWN
}
