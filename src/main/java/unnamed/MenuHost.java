package unnamed;

/** A host whose menu takes items from menu providers. */
public interface MenuHost {
    /**
     * Adds provider's items to the menu.
     */
    void addMenuProvider(MenuProvider provider);
    /**
     * Removes provider's items from the menu.
     */
    void removeMenuProvider(MenuProvider provider);
}
