/*
 * One process-wide flags value for locale parsing, shared through a static field.
 */
package unnamed;

/** Locale parsing settings. */
public final class LocaleSettings {
    public static int flags;
}
