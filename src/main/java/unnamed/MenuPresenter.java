/*
 * The contract between a menu and the view that presents it. initialize supplies the context and
 * menu; expandItem, collapseItem, openSubMenu and flagActionItems each return a boolean to the
 * caller.
 */
package unnamed;

import android.content.Context;

/**
 * Presenter contract for a menu: setup, view updates, expanding and collapsing items, and opening
 * submenus.
 */
public interface MenuPresenter {

    void closeMenu(MenuBuilder menu, boolean closing);

    boolean collapseItem(MenuItemImpl item);

    void setCallback(MenuPresenterCallback callback);

    boolean expandItem(MenuItemImpl item);

    void updateView();

    void initialize(Context context, MenuBuilder menu);

    boolean openSubMenu(NestedMenu subMenu);

    boolean flagActionItems();

}
