/*
 * Public mutable animation state: a frame counter, a redraw flag, the spec, an index callback and
 * the current index; finish has no body.
 */
package unnamed;

/** An indeterminate indicator animation that steps through the spec's colours. */
public final class AnimationController {
    public int frame;
    public boolean dirty;
    public IndicatorSpec config;
    public IndexCallback callback;
    public int index;

    public void finish() {
    }
}
