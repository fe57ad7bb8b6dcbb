package unnamed;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Iterates a list backwards: each step takes the delegate's previous element.
 */
public final class ListIteratorWrapper implements Iterator {
    public final ListIterator delegate;

    public ListIteratorWrapper(ListIterator delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasPrevious();
    }

    @Override
    public Object next() {
        return delegate.previous();
    }
}
