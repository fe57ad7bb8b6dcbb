/*
 * Subclasses implement nodeRemoved, which receives the node about to be removed.
 */
package unnamed;

/** Told before a node is removed from the list it iterates. */
public abstract class NodeRemovalListener {
    public abstract void nodeRemoved(ListNode node);
}
