package unnamed;

/** The look of a progress indicator: frames holds its indicator colours. */
public class IndicatorSpec {
    public int[] frames;

    public void validate() {
    }
}
