/*
 * Abstract base that holds the recycler view's size in mutable fields and makes subclasses report
 * its four paddings.
 */
package unnamed;

/** Lays out a recycler view's children; width and height are the view's size. */
public abstract class RecyclerLayoutManager {
    public int width;
    public int height;

    public abstract int getPaddingLeft();

    public abstract int getPaddingTop();

    public abstract int getPaddingRight();

    public abstract int getPaddingBottom();
}
