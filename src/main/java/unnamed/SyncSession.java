package unnamed;

import dev.ellenex.osmosis.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class SyncSession {
   public final List sources;
   public final List targets;
   public final MainActivity activity;
   public final ArrayList items;
   public final ImportProgress first;
   public final ImportProgress second;
   public int ok;
   public long startMillis;
   public long endMillis;
   public int fromIndex;
   public int toIndex;

   public SyncSession(List sourceDirs, List targetDirs, MainActivity activity, ArrayList entries, ImportProgress progressA, ImportProgress progressB) {
      super();
      this.sources = sourceDirs;
      this.targets = targetDirs;
      this.activity = activity;
      this.items = entries;
      this.first = progressA;
      this.second = progressB;
      // Both indices start at -1 until they are assigned. ok, startMillis and endMillis start at
      // 0.
      this.fromIndex = -1;
      this.toIndex = -1;
   }
}
