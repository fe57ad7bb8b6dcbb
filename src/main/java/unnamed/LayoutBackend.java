package unnamed;

/** The window-layout source, holding its listener registry. */
public final class LayoutBackend {
    public final LayoutListeners registry = new LayoutListeners();
}
