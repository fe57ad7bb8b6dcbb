// Stand-in for AppCompat's SearchView: only the members the files call.
package androidx.appcompat.widget;

/**
 * onItemClicked is empty here; AppCompat's launches the suggestion.
 */
public class SearchView {
    /** Handles a click on the suggestion at position: launches it unless a listener takes the click. */
    public void onItemClicked(int position) {
    }
}
