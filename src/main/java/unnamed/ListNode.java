package unnamed;

/** An entry of an EntryMap, linked to its neighbours in insertion order. */
public final class ListNode {
    public ListNode next;
    public ListNode previous;
}
