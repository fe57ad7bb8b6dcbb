package unnamed;

/** Reads the system animator duration scale. */
public final class AnimatorDurationScaleProvider {
}
