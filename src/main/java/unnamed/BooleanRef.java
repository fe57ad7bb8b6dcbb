/*
 * A mutable boolean box, shared by reference so that both sides see one value.
 */
package unnamed;

/** A flag shared between the download worker and the activity that started it. */
public final class BooleanRef {
    public boolean value;
}
