package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galnerex.galnerex_mobile.R;

/**
 * Mode 0 is a popup for a submenu item and mode 1 is the overflow popup. Each mode clears its own
 * reference on host when dismissed.
 */
public final  class OverflowMenuHelper extends MenuPopupHelper {
    
    public final MenuState host;
    public final int mode;
    
    /**
     * Popup for a submenu. Unless flag 0x20 is set on its item, it is anchored to the
     * overflow button, or to the menu view when there is no overflow button.
     * @param anchorView view, that the popup is anchored to
     */
    public OverflowMenuHelper(MenuState menu, Context context, NestedMenu item, View anchorView) {
        super(context, item, anchorView, false, R.attr.actionOverflowMenuStyle, 0);
        this.mode = 0;
        this.host = menu;
        if ((((MenuItemImpl) item.menuItem).flags & 32) != 32) {
                View anchor = menu.overflowButton;
                this.anchorView = anchor == null ? menu.menuView : anchor;
        }
        
        presenterCallback = menu.popupCallback;
        MenuPresenter presenter = this.popup;
        // The popup may not exist yet, so the callback is only registered when it does.
        if (presenter != null) {
            presenter.setCallback(presenterCallback);
        }
    }
    
    @Override
    public final void dismissMenu() {
        MenuState menu;
        
        switch (mode) {
            case 0: {
                menu = this.host;
                // Cleared before dismissing so host stops pointing at a closed popup.
                menu.subMenuPopup = null;
                super.dismissMenu();
                return;
            }
            default:
                menu = this.host;
        
                MenuBuilder currentMenu = menu.menu;
                if (currentMenu != null) {
                        // The root menu is closed before the overflow popup goes away.
                        currentMenu.close(true);
                }
        
                menu.overflowPopup = null;
                super.dismissMenu();
        }
    }
    
    public OverflowMenuHelper(MenuState menu, Context context, MenuBuilder subMenu, View anchorView) {
        super(context, subMenu, anchorView, true, R.attr.actionOverflowMenuStyle, 0);
        this.mode = 1;
        this.host = menu;
        // The overflow popup aligns to the anchor's end edge.
        gravity = Gravity.END;
        presenterCallback = menu.popupCallback;
        MenuPresenter presenter = this.popup;
        if (presenter != null) {
            presenter.setCallback(presenterCallback);
        }
    }
}
