/*
 * Carries one flag: whether the activity is now in picture-in-picture mode.
 */
package unnamed;

/** A change of the activity's picture-in-picture mode. */
public final class PipModeInfo {
    public boolean isInPictureInPictureMode;
}
