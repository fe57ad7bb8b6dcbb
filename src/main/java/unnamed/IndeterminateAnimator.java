package unnamed;

/** Moves the segments of an indeterminate indicator: colour i spans positions 2i to 2i+1. */
public abstract class IndeterminateAnimator {
    public IndeterminateProgressDrawable drawable;
    public int[] segmentColors;
    public float[] segmentPositions;

    public abstract void start();

    public abstract void cancel();
}
