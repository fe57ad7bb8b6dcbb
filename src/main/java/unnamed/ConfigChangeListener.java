/*
 * Passes a value from one of four sources to the fragments of the owning FragmentManager, with the
 * source chosen by kind. Kind 0 takes a Configuration, 1 an Integer trim level, 2 a
 * MultiWindowModeInfo and any other kind a PipModeInfo. Each branch walks owner.store.all() and
 * calls FragmentNotifier.notifyFragment() for the first non-null fragment only.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

public final class ConfigChangeListener implements java.util.function.Consumer {
   /**
    * Fixed at construction. It must match the runtime type of the values later given to accept, or
    * the cast in that branch throws ClassCastException.
    */
   public final int kind;
   public final FragmentManager owner;

   public ConfigChangeListener(FragmentManager owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void accept(Object value) {
      int kind = this.kind;
      FragmentManager owner = this.owner;
      switch(kind) {
      case 0:
         Configuration configuration = (Configuration)value;
         // The break stops the walk after the first non-null fragment, so notifyFragment runs at
         // most once per event. It does not run at all when the store is empty or holds only
         // nulls.
         for(Object fragment : owner.store.all()) {
            if(fragment != null) {
               FragmentNotifier.notifyFragment();
               break;
            }
         }

         return;
      case 1:
         // Only the trim level TRIM_MEMORY_COMPLETE triggers a notification. Any other value does nothing.
         if(((Integer)value).intValue() == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            for(Object fragment : owner.store.all()) {
               if(fragment == null) {
                  continue;
               }

               FragmentNotifier.notifyFragment();
               return;
            }
         }

         return;
      case 2:
         boolean inMultiWindow = ((MultiWindowModeInfo)value).isInMultiWindowMode;
         for(Object fragment : owner.store.all()) {
            if(fragment != null) {
               FragmentNotifier.notifyFragment();
               break;
            }
         }

         return;
      // Any kind other than 0, 1 or 2 lands here and is treated as picture-in-picture.
      default:
         boolean inPictureInPicture = ((PipModeInfo)value).isInPictureInPictureMode;
         for(Object fragment : owner.store.all()) {
            if(fragment != null) {
               FragmentNotifier.notifyFragment();
               break;
            }
         }

         return;
      }
   }
}
