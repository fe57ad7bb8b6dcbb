/*
 * A single static slot for the platform level, null until something assigns it.
 */
package unnamed;

/** The platform level that decides between API paths; null when unknown. */
public final class PlatformApiLevel {
    public static Integer currentMinSdk;
}
