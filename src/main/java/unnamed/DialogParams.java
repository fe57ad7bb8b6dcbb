/*
 * Mutable fields stay null, false or -1 until set. The exceptions are cancelable, which starts
 * true, and context and its inflater, which are fixed at construction.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

/**
 * What an AlertDialogBuilder collects before it creates the dialog.
 */
public final class DialogParams {
    /** The themed context the dialog is built with. */
    public final Context context;
    public final LayoutInflater inflater;
    public View customTitleView;
    public CharSequence title;
    public Drawable icon;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence[] items;
    public ListAdapter adapter;
    public boolean isSingleChoice;
    /**
     * -1 means no item starts checked.
     */
    public int checkedItem = -1;
    /** Called with the clicked position of a list item. */
    public DialogInterface.OnClickListener onClickListener;
    public View view;
    /**
     * Dialogs are cancelable unless a caller sets this to false.
     */
    public boolean cancelable = true;
    public DialogKeyListener onKeyListener;

    public DialogParams(Context context) {
        this.context = context;
        // The inflater is made from the same themed context, so views inflated with it get the
        // dialog's theme.
        this.inflater = LayoutInflater.from(context);
    }
}
