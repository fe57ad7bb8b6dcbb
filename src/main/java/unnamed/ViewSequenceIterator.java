/*
 * Lazy pre-order walk: the first hasNext seeds a stack with nextStep.root, and each next pops a
 * view and pushes its children.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

/** Iterates the views of a ViewTreeWalker: the root first, then its descendants depth first. */
public final class ViewSequenceIterator {
    public ViewTreeWalker nextStep;
    private ArrayDeque<View> pending;

    public boolean hasNext() {
        if (pending == null) {
            pending = new ArrayDeque<>();
            pending.push(nextStep.root);
        }
        return !pending.isEmpty();
    }

    public Object next() {
        hasNext();
        // On an empty stack pop throws NoSuchElementException.
        View view = pending.pop();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children go on in reverse so child 0 pops first; a root R with children A (holding
            // C) and B yields R, A, C, B.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                pending.push(group.getChildAt(i));
            }
        }
        return view;
    }
}
