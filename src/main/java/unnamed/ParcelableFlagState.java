/*
 * Saved view state that carries one boolean flag after the parent's state. The flag is written as
 * an int, 1 or 0, and read back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableFlagState extends SavedState
{
    public static final Parcelable.Creator<ParcelableFlagState> CREATOR = new ParcelCreators(1);
    public boolean enabled;
    
    public ParcelableFlagState(final Parcel parcel, final ClassLoader classLoader) {
        super(parcel, classLoader);
        if (classLoader == null) {
            ParcelableFlagState.class.getClassLoader();
        }
        // Only the value 1 reads back as true; any other int gives false.
        this.enabled = (parcel.readInt() == 1);
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        super.writeToParcel(parcel, n);
        parcel.writeInt(this.enabled ? 1 : 0);
    }
    
    public ParcelableFlagState(final Parcelable parcelable) {
        // Wraps an existing super state; enabled keeps its default of false until it is assigned.
        super(parcelable);
    }
}
