package unnamed;

/** The corner and edge shapes of a shape drawable. */
public final class ShapeAppearanceModel {
}
