package unnamed;

import java.util.ConcurrentModificationException;

/** Base of the iterators over an ElementList: cursor is the next slot, lastIndex the one returned. */
public abstract class IteratorBase {
    public Object source;
    public int cursor;
    public int lastIndex;
    public int expectedModCount;

    public IteratorBase(int unused) {}

    /** Moves the cursor past empty slots. */
    public final void advance() {
        ElementList list = (ElementList) source;
        while (cursor < list.size && list.elements[cursor] == null) {
            cursor++;
        }
    }

    public final void checkModCount() {
        if (((ElementList) source).modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public final boolean hasNext() {
        return cursor < ((ElementList) source).size;
    }
}
