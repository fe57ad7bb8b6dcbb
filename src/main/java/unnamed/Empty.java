/*
 * A single shared instance with no fields or behaviour of its own.
 */
package unnamed;

/** The empty message runtime registry. */
public final class Empty {
    public static final Empty INSTANCE = new Empty();
}
