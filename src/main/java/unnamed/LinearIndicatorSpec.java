package unnamed;

/** The look of a linear progress indicator. */
public final class LinearIndicatorSpec extends IndicatorSpec {
    public int thickness;
    public boolean inverted;
    public int showBehavior;
    public int hideBehavior;
    public int cornerRadius;
    public int trackColor;
}
