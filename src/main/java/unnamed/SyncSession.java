/*
 * Holds the shared state of one sync run: the two directory lists, job entries and BooleanRef
 * flags passed in, plus counters for count, bytes, progress and timing.
 */
package unnamed;

import dev.ellenex.osmosis.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class SyncSession {
   public final List names;
   public final List completed;
   public final MainActivity activity;
   public final ArrayList<JobSpec> items;
   public final BooleanRef indexFailed;
   public final BooleanRef succeeded;
   public int ok;
   public long startMillis;
   public long endMillis;
   public int fromIndex;
   public int toIndex;
   public long totalBytes;
   public int totalCount;
   public long currentBytes;
   public int progress;

   public SyncSession(List sourceDirs, List targetDirs, MainActivity activity, ArrayList entries, BooleanRef progressA, BooleanRef progressB) {
      super();
      this.names = sourceDirs;
      this.completed = targetDirs;
      this.activity = activity;
      this.items = entries;
      this.indexFailed = progressA;
      this.succeeded = progressB;
      // fromIndex and toIndex start at -1, while every other counter starts at zero. The lists and
      // flags are kept by reference, not copied.
      this.fromIndex = -1;
      this.toIndex = -1;
   }
}
