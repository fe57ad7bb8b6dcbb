package unnamed;

/** Swipe lifecycle callbacks. */
public interface SwipeListener {
    /**
     * Called when a swipe on the given target begins.
     */
    void onSwipeStart(MenuProvider fragment);
    /**
     * Called when a swipe on the given target ends.
     */
    void onSwipeEnd(MenuProvider fragment);
}
