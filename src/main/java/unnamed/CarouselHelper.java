/*
 * Holds a carousel layout manager together with a mode and a kind derived from that mode.
 */
package unnamed;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselHelper {
    public int mode;
    public CarouselLayoutManager layoutManager;
    public final int kind;

    public CarouselHelper(CarouselLayoutManager layoutManager, int mode) {
        // kind is 0 when mode is 1, and 1 for every other mode.
        this(mode == 1 ? 0 : 1);
        this.mode = mode;
        this.layoutManager = layoutManager;
    }

    public CarouselHelper(int kind) {
        super();
        this.kind = kind;
    }
}
