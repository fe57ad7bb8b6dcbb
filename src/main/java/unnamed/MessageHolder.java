/*
 * A single public, mutable field that stores the receiver as a plain Object.
 */
package unnamed;

/** Holds the receiver of accessibility channel messages, null when none is attached. */
public final class MessageHolder {
    public Object context;
}
