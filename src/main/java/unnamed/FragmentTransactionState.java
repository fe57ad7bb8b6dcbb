/*
 * Captures a back-stack transaction record as flat arrays and plain fields so it can cross a
 * Parcel, and rebuilds the same fields from one. Each op becomes six ints in opData plus one entry
 * in each of the two ordinal arrays and the tag list. writeToParcel and the Parcel constructor
 * must keep one field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public final class FragmentTransactionState implements Parcelable {
    public static final Parcelable.Creator<FragmentTransactionState> CREATOR = new ParcelCreators(2);
    public final int[] commandOrdinals;
    public final ArrayList fragmentTags;
    public final int[] opData;
    public final int[] stateOrdinals;
    public final int transitionType;
    public final String name;
    public final int transitionStyle;
    public final int breadCrumbTitleRes;
    public final CharSequence breadCrumbTitle;
    public final int breadCrumbShortTitleRes;
    public final CharSequence breadCrumbShortTitle;
    public final ArrayList sharedElementSourceNames;
    public final ArrayList sharedElementTargetNames;
    public final boolean reorderingAllowed;

    public FragmentTransactionState(TransactionRecord record) {
        int size = record.ops.size();
        // Six slots per op, in order cmd, fromExpandedOp as 1 or 0, enterAnim, exitAnim,
        // popEnterAnim, popExitAnim; three ops give 18 ints, and op i starts at index 6*i.
        this.opData = new int[size * 6];
        if (record.addToBackStack) {
            this.fragmentTags = new ArrayList(size);
            this.commandOrdinals = new int[size];
            this.stateOrdinals = new int[size];
            int index = 0;
            for (int opIndex = 0; opIndex < size; opIndex++) {
                TransactionOp resultItem = (TransactionOp) record.ops.get(opIndex);
                this.opData[index++] = resultItem.cmd;
                // One null tag per op keeps the list the same length as the op count.
                this.fragmentTags.add(null);
                this.opData[index++] = resultItem.fromExpandedOp ? 1 : 0;
                this.opData[index++] = resultItem.enterAnim;
                this.opData[index++] = resultItem.exitAnim;
                this.opData[index++] = resultItem.popEnterAnim;
                this.opData[index++] = resultItem.popExitAnim;
                // Lifecycle states are stored as enum ordinals, so reading them back depends on
                // the enum's declaration order; oldMaxState goes to commandOrdinals and
                // currentMaxState to stateOrdinals.
                this.commandOrdinals[opIndex] = resultItem.oldMaxState.ordinal();
                this.stateOrdinals[opIndex] = resultItem.currentMaxState.ordinal();
            }
            this.transitionType = record.transitionType;
            this.name = record.name;
            this.transitionStyle = record.transitionStyle;
            this.breadCrumbTitleRes = record.breadCrumbTitleRes;
            this.breadCrumbTitle = record.breadCrumbTitle;
            this.breadCrumbShortTitleRes = record.breadCrumbShortTitleRes;
            this.breadCrumbShortTitle = record.breadCrumbShortTitle;
            // These lists are shared by reference with the record, not copied.
            this.sharedElementSourceNames = record.sharedElementSourceNames;
            this.sharedElementTargetNames = record.sharedElementTargetNames;
            this.reorderingAllowed = record.reorderingAllowed;
            return;
        }
        // A record not added to the back stack is refused: Check.illegalState gets the message,
        // and the throw null after it means the constructor never returns normally on this path.
        Check.illegalState("Not on back stack");
        throw null;
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Write order must mirror the Parcel constructor read by read; inserting or reordering a field
     * here without the same change there misaligns every later value.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeIntArray(this.opData);
        parcel.writeStringList(this.fragmentTags);
        parcel.writeIntArray(this.commandOrdinals);
        parcel.writeIntArray(this.stateOrdinals);
        parcel.writeInt(this.transitionType);
        parcel.writeString(this.name);
        parcel.writeInt(this.transitionStyle);
        parcel.writeInt(this.breadCrumbTitleRes);
        TextUtils.writeToParcel(this.breadCrumbTitle, parcel, 0);
        parcel.writeInt(this.breadCrumbShortTitleRes);
        TextUtils.writeToParcel(this.breadCrumbShortTitle, parcel, 0);
        parcel.writeStringList(this.sharedElementSourceNames);
        parcel.writeStringList(this.sharedElementTargetNames);
        // The flag travels as int 1 or 0 and is read back as true for any nonzero value.
        int reordering = 0;
        if (this.reorderingAllowed) {
            reordering = 1;
        }
        parcel.writeInt(reordering);
    }

    public FragmentTransactionState(Parcel parcel) {
        this.opData = parcel.createIntArray();
        this.fragmentTags = parcel.createStringArrayList();
        this.commandOrdinals = parcel.createIntArray();
        this.stateOrdinals = parcel.createIntArray();
        this.transitionType = parcel.readInt();
        this.name = parcel.readString();
        this.transitionStyle = parcel.readInt();
        this.breadCrumbTitleRes = parcel.readInt();
        // Read with TextUtils' creator to match the TextUtils.writeToParcel calls, which carry the
        // text together with its spans.
        this.breadCrumbTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        this.breadCrumbShortTitleRes = parcel.readInt();
        this.breadCrumbShortTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        this.sharedElementSourceNames = parcel.createStringArrayList();
        this.sharedElementTargetNames = parcel.createStringArrayList();
        this.reorderingAllowed = parcel.readInt() != 0;
    }
}
