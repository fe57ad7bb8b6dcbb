/*
 * Depending on the constructor, one class acts as an alert-dialog builder, a byte reader or a
 * fixed-size object pool. The field data holds DialogParams, a byte array or an object array, and
 * count is the theme id, read offset or filled-slot count. For a dialog, set buttons and then call
 * create or show, which copies every set param into a new CompatAlertDialog. For reading, call
 * require before each read; for a pool, pair acquire with release. Each method casts data to its
 * own role's type, so calling it on an instance built for another role throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

public final class AlertDialogBuilder {
    /**
     * Typed by role: DialogParams, byte[] or Object[], or the list, entry array or string passed
     * to the remaining constructors.
     */
    public final Object data;
    /**
     * Theme id for dialogs, next read offset for the byte reader, number of filled slots for the
     * pool.
     */
    public int count;

    public AlertDialogBuilder(Context context) {
        // The first result is fed back into resolveTheme to theme the wrapper context, and it is
        // also kept in count, which create passes to CompatAlertDialog.
        int attrId = CompatAlertDialog.resolveTheme(context, 0);
        this.data =
                new DialogParams(
                        new ContextThemeWrapper(context,
                                CompatAlertDialog.resolveTheme(context, attrId)));
        this.count = attrId;
    }
    
    public final void setPositiveButton(int btnText, DialogInterface.OnClickListener listener) {
        DialogParams params = ((DialogParams) data);
        // Text is resolved through the themed context in params; create adds the button only when
        // this text is non-null.
        params.positiveButtonText = params.context.getText(btnText);
        params.positiveButtonListener = listener;
    }
    public final void setNegativeButton(int btnText, DialogInterface.OnClickListener listener) {
        DialogParams params = ((DialogParams) data);
        params.negativeButtonText = params.context.getText(btnText);
        params.negativeButtonListener = listener;

    }
    public final CompatAlertDialog create() {

        CompatAlertDialog dialog = new CompatAlertDialog(((DialogParams) data).context, count);
        View mCustomTitleView = ((DialogParams) data).customTitleView;
        DialogController mAlert = dialog.controller;
        // A custom title view overrides both title and icon; when it is set, neither of them is
        // copied.
        if (mCustomTitleView != null) {
            mAlert.customTitleView = mCustomTitleView;
        } else {
            CharSequence mTitle = ((DialogParams) data).title;
            if (mTitle != null) {
                mAlert.title = mTitle;
                TextView mTitleView = mAlert.titleView;
                // The text goes into the title view only if the controller already has one;
                // otherwise only the title field is set.
                if (mTitleView != null) {
                    mTitleView.setText(mTitle);
                }
            }
            Drawable mIcon = ((DialogParams) data).icon;
            if (mIcon != null) {
                mAlert.icon = mIcon;
                ImageView mIconView = mAlert.iconView;
                if (mIconView != null) {
                    mIconView.setVisibility(View.VISIBLE);
                    mAlert.iconView.setImageDrawable(mIcon);
                }
            }
        }
        CharSequence mMessage = ((DialogParams) data).message;
        if (mMessage != null) {
            mAlert.message = mMessage;
            TextView mMessageView = mAlert.messageView;
            if (mMessageView != null) {
                mMessageView.setText(mMessage);
            }
        }
        CharSequence mPositiveButtonText = ((DialogParams) data).positiveButtonText;
        if (mPositiveButtonText != null) {
            // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
            mAlert.setButton(-1, mPositiveButtonText, ((DialogParams) data).positiveButtonListener);
        }
        CharSequence mNegativeButtonText = ((DialogParams) data).negativeButtonText;
        if (mNegativeButtonText != null) {
            mAlert.setButton(-2, mNegativeButtonText, ((DialogParams) data).negativeButtonListener);
        }
        // A supplied adapter wins over items; items alone are wrapped in a ListItemAdapter that
        // uses the single-choice or plain item layout, with android.R.id.text1 as the text view.
        if (((DialogParams) data).items != null || ((DialogParams) data).adapter != null) {
            ListView lv = (ListView) ((DialogParams) data).inflater.inflate(mAlert.listLayout, null);
            int mListLayout;
            if (((DialogParams) data).isSingleChoice) {
                mListLayout = mAlert.singleChoiceItemLayout;
            } else {
                mListLayout = mAlert.listItemLayout;
            }
            ListAdapter listAdapter = ((DialogParams) data).adapter;
            if (listAdapter == null) {
                listAdapter = new ListItemAdapter(((DialogParams) data).context, mListLayout, android.R.id.text1, ((DialogParams) data).items);
            }
            mAlert.adapter = listAdapter;
            mAlert.checkedItem = ((DialogParams) data).checkedItem;
            // Item clicks are handled only when a click listener was given; ItemClickHandler gets
            // both the params and the controller.
            if (((DialogParams) data).onClickListener != null) {
                lv.setOnItemClickListener(new ItemClickHandler((DialogParams) data, mAlert));
            }
            if (((DialogParams) data).isSingleChoice) {
                // 1 is ListView.CHOICE_MODE_SINGLE.
                lv.setChoiceMode(1);
            }
            mAlert.listView = lv;
        }
        View mView = ((DialogParams) data).view;
        if (mView != null) {
            mAlert.view = mView;
            mAlert.viewSpacingSpecified = false;
        }
        dialog.setCancelable(((DialogParams) data).cancelable);
        // Only cancelable dialogs are set to close on a touch outside the dialog.
        if (((DialogParams) data).cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        DialogKeyListener keyListener = ((DialogParams) data).onKeyListener;
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }
    public final CompatAlertDialog show() {
        CompatAlertDialog dialog = create();
        dialog.show();
        return dialog;
    }

    public AlertDialogBuilder() {
        // A one-element list holding null, with count 1 matching its size.
        this.count = 1;
        this.data = Collections.singletonList(null);
    }

    public AlertDialogBuilder(int maxSize) {
        // Zero or negative sizes go to Check.fail; if that returns, throw null raises
        // NullPointerException, so no instance is built. A valid pool starts empty with count 0.
        if (maxSize <= 0) {
            Check.fail("The max pool size must be > 0");
            throw null;
        }
        this.data = new Object[maxSize];
    }

    public int readByte() {
        this.require(1);
        // Masking with 255 makes the result unsigned, so byte -1 (0xFF) returns 255.
        byte b = ((byte[]) this.data)[this.count];
        this.count++;
        return b & 255;
    }

    // Reads a little-endian unsigned 16-bit value
    public int readShort() {
        this.require(2);
        byte[] arr = (byte[]) this.data;
        // Reads two bytes at the cursor and moves it forward by two; bytes 0x34 then 0x12 give
        // 0x1234 (4660).
        int cnt = this.count;
        this.count = cnt + 1;
        byte b = arr[cnt];
        this.count++;
        byte b2 = arr[cnt + 1];
        int low = b & 255;
        int high = b2 & 255;
        return low | (high << 8);
    }

    public AlertDialogBuilder(byte[] buffer) {
        this.data = buffer;
    }

    public void require(int amount) {
        // Passes when count + amount fits the array: with length 10 and count 9, require(1) passes
        // and require(2) reaches Check.fail.
        if (this.count + amount <= ((byte[]) this.data).length) {
            return;
        }
        Check.fail("not enough bytes");
    }

    public AlertDialogBuilder(int count, ArrayEntry[] data) {
        this.count = count;
        this.data = data;
    }

    public AlertDialogBuilder(ArrayList arrayList) {
        this.count = 0;
        this.data = arrayList;
    }

    public AlertDialogBuilder(String str, int i) {
        this.data = str;
        this.count = i;
    }

    public void release(Object obj) {
        int i = 0;
        Object[] objArr = (Object[]) this.data;
        // Dereferencing obj makes a null argument throw NullPointerException before the scan.
        obj.getClass();
        int i2 = this.count;
        // Scans the filled slots by identity; an object already pooled goes to Assertions.fail and
        // is not added again. Otherwise it fills the first free slot, or is dropped when every
        // slot is full.
        while (true) {
            if (i < i2) {
                if (objArr[i] != obj) {
                    i++;
                } else {
                    Assertions.fail("Already in the pool!");
                    return;
                }
            } else if (i2 < objArr.length) {
                objArr[i2] = obj;
                this.count++;
                return;
            } else {
                return;
            }
        }
    }

    public Object acquire() {
        Object[] objArr = (Object[]) this.data;
        int i = this.count;
        if (i <= 0) {
            return null;
        }
        // Last in, first out: the most recently released object comes back first. Its slot is
        // cleared so the array no longer holds it; an empty pool returns null.
        int i2 = i - 1;
        Object obj = objArr[i2];
        obj.getClass();
        objArr[i2] = null;
        this.count--;
        return obj;
    }
}
