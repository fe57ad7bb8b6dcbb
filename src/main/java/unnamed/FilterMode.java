/*
 * Three constants with ordinals 0 for ALL, 1 for PHOTOS and 2 for VIDEOS.
 */
package unnamed;

/** The grid's type filter: every item, photos only (no videos), or videos only. */
public enum FilterMode {
    ALL, PHOTOS, VIDEOS
}
