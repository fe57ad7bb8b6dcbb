/*
 * A value object carrying the file name sent with each preferences call.
 */
package unnamed;

/** Options Dart sends with each preferences call. */
public final class PrefsOptions {
    /** The preferences file; null selects the app's default file. */
    public final String fileName;

    public PrefsOptions(String fileName) {
        this.fileName = fileName;
    }
}
