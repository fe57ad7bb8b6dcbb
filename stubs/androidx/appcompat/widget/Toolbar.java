// Stand-in for AppCompat's Toolbar: only the members the files call.
package androidx.appcompat.widget;

public class Toolbar {
    /** The toolbar's menu view, null until it has a menu. */
    public ActionMenuView menuView;
}
