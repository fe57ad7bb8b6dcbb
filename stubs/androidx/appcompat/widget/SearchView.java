// Stand-in for AppCompat's SearchView: only the members the files call.
package androidx.appcompat.widget;

public class SearchView {
    /** Shows the suggestion at position in the query field. */
    public void m(int position) {
    }
}
