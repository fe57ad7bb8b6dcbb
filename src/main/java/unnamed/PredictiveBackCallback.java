/*
 * Back-gesture callback whose behavior depends on kind. Kind 0 wraps a FragmentManager, and when a
 * back gesture is cancelled it commits and runs the manager's held transaction record. Kind 1
 * wraps a MainActivity and does nothing on cancel. The enabled flag starts false for a fragment
 * manager and true for the activity, each instance gets its own listener list, and progress events
 * are ignored.
 */
package unnamed;

import android.util.Log;

import dev.ellenex.osmosis.ui.MainActivity;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PredictiveBackCallback {
   public final CopyOnWriteArrayList listeners;
   public Object owner;
   public int kind;
   public Supplier host;
   public boolean enabled;

   public void onBackCancelled() {
      if (this.kind != 0) {
         return;
      }
      FragmentManager manager = (FragmentManager)this.owner;
      if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
         Log.d("FragmentManager", "handleOnBackCancelled. PREDICTIVE_BACK = true fragment manager " + manager);
      }

      // With no held record, the method goes straight to clearing currentRecord.
      TransactionRecord pendingRecord = manager.currentRecord;
      if (pendingRecord != null) {
         pendingRecord.committed = false;
         final FragmentManager recordManager = pendingRecord.manager;
         // The record is dumped through a PrintWriter over a LogWriter only when verbose logging
         // is on.
         if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            final PrintWriter printWriter;
            Log.v("FragmentManager", "Commit: " + pendingRecord);
            final LogWriter logWriter = new LogWriter();
            printWriter = new PrintWriter(logWriter);
            pendingRecord.dump("  ", printWriter, true);
            printWriter.close();
         }

         // pendingRecord.committed is false only while the verbose dump runs and is set back to true
         // before the record is handed on.
         pendingRecord.committed = true;
         if (pendingRecord.addToBackStack) {
            // pendingRecord.index takes the next counter value only when addToBackStack is set.
            // Otherwise it is -1.
            pendingRecord.index = recordManager.backStackIndex.getAndIncrement();
         } else {
            pendingRecord.index = -1;
         }

         // The record is queued on its own manager, which need not be the wrapping one, and
         // executePending(true) then runs the queue on the wrapping manager.
         recordManager.enqueueAction(pendingRecord);
         manager.executePending(true);
         HashSet operationListeners = manager.collectControllers();

         // Each controller from collectControllers is only cast and null-checked through getClass.
         for (Object next : operationListeners) {
            SpecialEffectsController listener = (SpecialEffectsController)next;
            listener.getClass();
         }

         Iterator iterator = manager.pending.iterator();
         // Only the first entry of manager.pending is checked. If one exists, the method returns without
         // clearing manager.currentRecord.
         if (iterator.hasNext()) {
            iterator.next();
            Check.unreachable();
            return;
         }
      }

      manager.currentRecord = null;
   }

   public final void onBackProgressed() {
   }

   public PredictiveBackCallback(boolean enabled) {
      this.listeners = new CopyOnWriteArrayList();
      this.enabled = enabled;
   }


   public PredictiveBackCallback(FragmentManager fragmentManager) {
      this(false);
      this.kind = 0;
      this.owner = fragmentManager;
   }


   public PredictiveBackCallback(MainActivity mainActivity) {
      this(true);
      this.kind = 1;
      this.owner = mainActivity;
   }
}
