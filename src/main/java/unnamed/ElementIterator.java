/*
 * Iterator over an ElementList whose kind picks what next returns: 0 gives an ElementView for the
 * position, 1 the entry of elements, and any other value the entry of array. Every branch first
 * runs checkModCount, moves cursor past the returned index, records that index as lastIndex, then
 * calls advance.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementIterator extends IteratorBase implements Iterator<Object>, IteratorMarker {

    public final int kind;

    public ElementIterator(ElementList list, int kind) {
        super(0);
        this.kind = kind;
        list.getClass(); // null-check
        this.source = list;
        this.lastIndex = -1; // no element has been returned yet
        this.expectedModCount = list.modCount;
        this.advance();
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0: {
                checkModCount();
                int cursor = this.cursor;
                ElementList list = (ElementList) this.source;
                // A cursor at or past size throws NoSuchElementException without moving cursor or
                // lastIndex.
                if (cursor >= list.size) throw new NoSuchElementException();
                this.cursor = cursor + 1;
                this.lastIndex = cursor;
                // Kind 0 returns a new ElementView over the list and this index, not an element
                // stored in the list.
                ElementView elem = new ElementView(list, cursor);
                advance();
                return elem;
            }
            case 1: {
                checkModCount();
                int cursor = this.cursor;
                ElementList list = (ElementList) this.source;
                if (cursor >= list.size) throw new NoSuchElementException();
                this.cursor = cursor + 1;
                this.lastIndex = cursor;
                Object elem = list.elements[cursor];
                advance();
                return elem;
            }
            default: {
                checkModCount();
                int cursor = this.cursor;
                ElementList list = (ElementList) this.source;
                if (cursor >= list.size) throw new NoSuchElementException();
                this.cursor = cursor + 1;
                this.lastIndex = cursor;
                Object[] array = list.array;
                array.getClass();
                // Reads through lastIndex, which was just set to the old cursor value.
                Object elem = array[this.lastIndex];
                advance();
                return elem;
            }
        }
    }
}
