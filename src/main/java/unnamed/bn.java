package unnamed;

import java.util.HashMap;

public final class bn extends EntryMap {
   public final HashMap entries = new HashMap();

   /**
    * Returns null when no node is stored under key.
    */
   public final ListNode lookup(Object key) {
      return (ListNode)this.entries.get(key);
   }
}
