package unnamed;

import java.util.HashMap;

/** An EntryMap that also finds its entries by key, through a HashMap. */
public final class IndexedEntryMap extends EntryMap {
   public final HashMap entries = new HashMap();

   /**
    * Returns null when no node is stored under key.
    */
   public final ListNode lookup(Object key) {
      return (ListNode)this.entries.get(key);
   }
}
