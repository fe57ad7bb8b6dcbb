package unnamed;

import android.util.Log;

import dev.ellenex.osmosis.ui.MainActivity;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Back callback of two kinds: 0 serves a FragmentManager and 1 a MainActivity. Only kind 0 reacts
 * when the gesture is cancelled.
 */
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
      if (FragmentManager.l(3)) {
         Log.d("FragmentManager", "handleOnBackCancelled. PREDICTIVE_BACK = true fragment manager " + manager);
      }

      BackStackRecord pendingRecord = manager.g;
      if (pendingRecord != null) {
         pendingRecord.q = false;
         final FragmentManager fragmentManager2 = pendingRecord.p;
         if (FragmentManager.l(2)) {
            final PrintWriter printWriter;
            Log.v("FragmentManager", "Commit: " + pendingRecord);
            final LogWriter logWriter = new LogWriter();
            printWriter = new PrintWriter(logWriter);
            pendingRecord.c("  ", printWriter, true);
            printWriter.close();
         }

         // pendingRecord.q is false only while the verbose dump runs and is set back to true
         // before the record is handed on.
         pendingRecord.q = true;
         if (pendingRecord.g) {
            // pendingRecord.r takes the next counter value only when pendingRecord.g is set.
            // Otherwise it is -1.
            pendingRecord.r = fragmentManager2.i.getAndIncrement();
         } else {
            pendingRecord.r = -1;
         }

         fragmentManager2.f(pendingRecord);
         manager.h(true);
         HashSet operationListeners = (HashSet)manager.b();

         for (Object next : operationListeners) {
            OperationListener listener = (OperationListener)next;
            listener.getClass();
         }

         Iterator iterator2 = manager.l.iterator();
         // Only the first entry of manager.l is checked. If one exists, the method returns without
         // clearing manager.g.
         if (iterator2.hasNext()) {
            iterator2.next();
            Check.verify();
            return;
         }
      }

      manager.g = null;
   }

   public final void onBackProgressed() {
   }

   public PredictiveBackCallback(boolean enabled) {
      this.listeners = new CopyOnWriteArrayList();
      this.enabled = enabled;
   }


   public PredictiveBackCallback(FragmentManager fragmentManager) {
      // The FragmentManager kind starts disabled and the MainActivity kind starts enabled.
      this(false);
      this.kind = 0;
      this.owner = (FragmentManager)fragmentManager;
   }


   public PredictiveBackCallback(MainActivity mainActivity) {
      this(true);
      this.kind = 1;
      this.owner = mainActivity;
   }
}
