package unnamed;

/**
 * A key and value to put into new preferences.
 */
public final class PreferenceEntry {
}
