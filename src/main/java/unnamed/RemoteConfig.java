package unnamed;

/** The vendor sidecar's version. */
public final class RemoteConfig {
    /** null: this platform has no sidecar. */
    public static VersionConfig fetch() {
        return null;
    }
}
