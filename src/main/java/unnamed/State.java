/*
 * Marker state class; CLOSED is its single shared instance.
 */
package unnamed;

/** A future's listeners state; CLOSED once it completed. */
public final class State {
    public static final State CLOSED = new State();
}
