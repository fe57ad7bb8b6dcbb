package unnamed;

/**
 * The hooks a TintResourceManager consults when it loads and tints drawables.
 */
public final class DrawableTintHooks {
}
