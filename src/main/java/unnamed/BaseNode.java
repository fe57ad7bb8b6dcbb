/*
 * An abstract node whose only contract is to report whether it is hidden.
 */
package unnamed;

/** A node of a job's list of handlers. */
public abstract class BaseNode {
    public abstract boolean isHidden();
}
