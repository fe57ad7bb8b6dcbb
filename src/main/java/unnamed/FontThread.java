/*
 * Runs a task on a thread named fonts-androidx that first drops itself to background priority.
 */
package unnamed;

import android.os.Process;

public final class FontThread extends Thread {
   public final int priority;

   public FontThread(Runnable r) {
      super(r, "fonts-androidx");
      priority = Process.THREAD_PRIORITY_BACKGROUND;
   }

   @Override
   public final void run() {
      Process.setThreadPriority(priority);
      super.run();
   }
}
