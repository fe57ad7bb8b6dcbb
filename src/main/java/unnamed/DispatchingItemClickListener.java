/*
 * Routes an item click in a dropdown list back to the widget that owns the list, picked by kind,
 * and then closes the popup in the first two kinds. For a spinner popup the owner's selection
 * moves first and its own item-click listener fires second. For a text view the chosen item is
 * applied to the text before the view's listener hears of it. A search view only receives the
 * position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

/**
 * Listener shared by three dropdown kinds, chosen by kind: 0 treats target as a SpinnerPopup, 1 as a
 * DropDownTextView, and any other value as a SearchView.
 */
public final class DispatchingItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public DispatchingItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        long itemId = id;
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                SpinnerPopup popup = (SpinnerPopup) target;
                AdapterView otherAdapterView = popup.ownerView;
                // Selection is set before performItemClick so the owner's listener sees the new
                // position; the click carries the id from the popup's adapter, not the id this
                // callback received.
                otherAdapterView.setSelection(position);
                if (otherAdapterView.getOnItemClickListener() != null) {
                    otherAdapterView.performItemClick(view, position, popup.adapter.getItemId(position));
                }
                popup.dismiss();
                return;
            case 1:
                DropDownTextView textView = (DropDownTextView) target;
                DropDownPopup dropDownPopup = textView.listPopup;
                // A negative position means no row was given, so the item falls back to the list's
                // current selection, or null when the popup is no longer showing.
                DropDownTextView.selectItem(textView, position < 0 ? !dropDownPopup.popupWindow.isShowing() ? null : dropDownPopup.listView.getSelectedItem() : textView.getAdapter().getItem(position));
                AdapterView.OnItemClickListener onItemClickListener = textView.getOnItemClickListener();
                if (onItemClickListener != null) {
                    // A missing view or position is rebuilt from the list's selection; with the
                    // popup hidden the listener receives null, -1 and Long.MIN_VALUE.
                    if (view == null || position < 0) {
                        DropDownPopup dropDownPopup2 = textView.listPopup;
                        if (!dropDownPopup2.popupWindow.isShowing()) {
                            view = null;
                        } else {
                            view = dropDownPopup2.listView.getSelectedView();
                        }
                        DropDownPopup dropDownPopup3 = textView.listPopup;
                        position = !dropDownPopup3.popupWindow.isShowing() ? -1 : dropDownPopup3.listView.getSelectedItemPosition();
                        DropDownPopup dropDownPopup4 = textView.listPopup;
                        if (!dropDownPopup4.popupWindow.isShowing()) {
                            itemId = Long.MIN_VALUE;
                        } else {
                            itemId = dropDownPopup4.listView.getSelectedItemId();
                        }
                    }
                    onItemClickListener.onItemClick(textView.listPopup.listView, view, position, itemId);
                }
                // Dismissed last, since the fallbacks above read the selection only while the
                // popup is still showing.
                textView.listPopup.dismiss();
                return;
            default:
                SearchView searchView = (SearchView) target;
                searchView.onItemClicked(position);
                return;
        }
    }
}
