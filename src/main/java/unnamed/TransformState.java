package unnamed;

/** State passed to a transformation. */
public final class TransformState {
}
