/*
 * Pairs a fixed root view with the iterator that walks it; iterator is not final and can be
 * swapped.
 */
package unnamed;

import android.view.View;

/** The view tree below root, walked by its iterator. */
public final class ViewTreeWalker {
    public final View root;
    public ViewSequenceIterator iterator;

    public ViewTreeWalker(View root, ViewSequenceIterator iterator) {
        this.root = root;
        this.iterator = iterator;
    }
}
