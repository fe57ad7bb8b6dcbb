package unnamed;

import java.util.Iterator;

public final class NodeIterator extends NodeRemovalListener implements Iterator {
   public final int direction;
   public ListNode end;
   public ListNode cursor;

   public NodeIterator(ListNode start, ListNode end, int direction) {
      super();

      this.direction = direction;
      this.end = end;
      this.cursor = start;
   }

   @Override
   public final void nodeRemoved(ListNode node) {
      // Removing a node that is both cursor and end ends the iteration.
      if (this.end == node && node == this.cursor) {
         this.end = this.cursor = null;
      }

      if (this.end == node) {
         // End steps back against the direction of travel, so it stays in the unvisited range. It
         // becomes null at the list edge.
         this.end = this.direction == 0 ? this.end.previous : this.end.next;
      }

      if (this.cursor == node) {
         this.cursor = this.cursor != this.end && this.end != null
               ? this.advance(this.cursor) : null;
      }
   }

   /**
    * Returns the node that follows the given one in this iterator's direction.
    *
    * @param current  The current node
    * @return The following node, or null if there is none.
    */
   public final ListNode advance(ListNode current) {
      return this.direction == 0 ? current.next : current.previous;
   }

   @Override
   public final boolean hasNext() {
      return this.cursor != null;
   }

   @Override
   public final Object next() {
      ListNode current = this.cursor;
      // End is inclusive: the end node is still returned, and after it the cursor becomes null. A
      // null end also stops after this node.
      this.cursor = current != this.end
            && this.end != null ? this.advance(current) : null;
      return current;
   }
}
