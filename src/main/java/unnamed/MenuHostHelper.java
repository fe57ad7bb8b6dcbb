/*
 * invalidateMenu takes no arguments and returns nothing; the helper holds no state.
 */
package unnamed;

/** Tells the menu providers of a host that its menu changed. */
public final class MenuHostHelper {
    public void invalidateMenu() {
    }
}
