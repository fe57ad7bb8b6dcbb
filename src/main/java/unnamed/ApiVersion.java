/*
 * A constant answer: every call reports the extensions as absent.
 */
package unnamed;

/** The window extensions' vendor API level. */
public final class ApiVersion {
    /** 0: no extensions found. */
    public static int getVersion() {
        return 0;
    }
}
