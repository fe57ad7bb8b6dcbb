package unnamed;

/** The timing of a show or hide animation. */
public final class AnimationSpec {
}
