package unnamed;

/** Told before a node is removed from the list it iterates. */
public abstract class NodeList {
    public abstract void nodeRemoved(ListNode node);
}
