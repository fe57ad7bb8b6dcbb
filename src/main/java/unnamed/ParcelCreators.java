/*
 * newArray mirrors createFromParcel, so each kind gives arrays of the type it reads.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creators by kind: 0 makes SavedState (always EMPTY_STATE), 1 ParcelableFlagState,
 * 2 FragmentTransactionState.
 */
public final class ParcelCreators implements Parcelable.Creator {
    public final int kind;

    public ParcelCreators(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 0:
                // Reads superState with the default class loader and rejects any non-null one,
                // since EMPTY_STATE cannot carry it.
                if (parcel.readParcelable(null) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                // Returns the shared singleton, so no new object is made per read.
                return SavedState.EMPTY_STATE;
            case 1:
                return new ParcelableFlagState(parcel, null);
            // Any kind other than 0 or 1 reads a FragmentTransactionState.
            default:
                return new FragmentTransactionState(parcel);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 0:
                return new SavedState[size];
            case 1:
                return new ParcelableFlagState[size];
            default:
                return new FragmentTransactionState[size];
        }
    }
}
