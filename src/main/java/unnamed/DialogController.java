/*
 * Holds dialog content and pushes it into the platform AlertDialog in a single pass, in install,
 * while setButton passes straight through at any time. A custom title view wins over the title and
 * icon. A list and a custom view are stacked vertically when both are set.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnerex.galnerex_mobile.R;

/**
 * The content of a CompatAlertDialog: title, icon, message, buttons, item list and custom view.
 */
public final class DialogController {
    public final CompatAlertDialog dialog;
    public View customTitleView;
    public CharSequence title;
    public TextView titleView;
    public Drawable icon;
    public ImageView iconView;
    public CharSequence message;
    public TextView messageView;
    public final int listLayout = R.layout.alert_list;
    public final int singleChoiceItemLayout = android.R.layout.simple_list_item_single_choice;
    public final int listItemLayout = android.R.layout.simple_list_item_1;
    public ListAdapter adapter;
    /**
     * -1 means no row is checked; install only checks rows from 0 up.
     */
    public int checkedItem = -1;
    public ListView listView;
    public View view;
    public boolean viewSpacingSpecified;

    public DialogController(CompatAlertDialog dialog) {
        this.dialog = dialog;
    }

    /** which is DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL; a click also closes. */
    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(which, text, listener);
    }

    /** Hands the content to the platform dialog; runs before it builds its views. */
    public void install() {
        if (customTitleView != null) {
            dialog.setCustomTitle(customTitleView);
        } else {
            dialog.setTitle(title);
            dialog.setIcon(icon);
        }
        dialog.setMessage(message);
        View content = view;
        // Without a ListView, the adapter and checkedItem are not applied at all.
        if (listView != null) {
            listView.setAdapter(adapter);
            if (checkedItem > -1) {
                listView.setItemChecked(checkedItem, true);
                // setSelection also scrolls the list so that the checked row is in view when the
                // dialog opens.
                listView.setSelection(checkedItem);
            }
            content = listView;
            if (view != null) {
                // Example: a list plus a custom view becomes a vertical LinearLayout with the list
                // above the view.
                LinearLayout both = new LinearLayout(dialog.getContext());
                both.setOrientation(LinearLayout.VERTICAL);
                both.addView(listView);
                both.addView(view);
                content = both;
            }
        }
        // With neither a list nor a view, setView is skipped, and the dialog shows only its title,
        // message and buttons.
        if (content != null) {
            dialog.setView(content);
        }
    }
}
