/*
 * Base Parcelable state that carries a parent superState, with EMPTY_STATE standing for no parent.
 * The Parcelable constructor rejects null and stores EMPTY_STATE as null. The Parcel constructor
 * does the reverse and turns a null read into EMPTY_STATE. writeToParcel writes whatever
 * superState holds.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SavedState implements Parcelable {
   public static final EmptyState EMPTY_STATE = new EmptyState();
   public static final Parcelable.Creator<SavedState> CREATOR = new ParcelCreators(0);
   public final Parcelable superState;

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int n) {
      parcel.writeParcelable(this.superState, n);
   }

   /**
    * Only this constructor leaves superState null without going through either conversion.
    */
   public SavedState() {
      this.superState = null;
   }

   public SavedState(Parcelable superState) {
      boolean allow;
      if (superState != null) {
         allow = true;
      } else {
         allow = false;
      }

      if (!allow) {
         Check.fail("superState must not be null");
         throw null;
      } else {
         if (superState == EMPTY_STATE) {
            superState = null;
         }

         this.superState = superState;
      }
   }

   public SavedState(Parcel parcel, ClassLoader classLoader) {
      Parcelable parcelable = parcel.readParcelable(classLoader);
      Parcelable state;
      if (parcelable == null) {
         state = EMPTY_STATE;
      } else {
         state = parcelable;
      }

      this.superState = state;
   }
}
