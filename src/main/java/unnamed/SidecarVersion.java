/*
 * Reports the sidecar's version; fetch always returns null.
 */
package unnamed;

/** The vendor sidecar's version. */
public final class SidecarVersion {
    /** null: this platform has no sidecar. */
    public static VersionConfig fetch() {
        return null;
    }
}
