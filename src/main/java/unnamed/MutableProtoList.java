/*
 * A list over an array that grows in place. add shifts elements right and bumps modCount, so that
 * iterators detect the change.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Arrays;

/**
 * An array-backed message list; items beyond size are spare capacity. Changes throw once
 * mutable is false.
 */
public final class MutableProtoList extends AbstractList implements ByteStringNode {
    public Object[] items;
    public int size;
    public boolean mutable = true;

    public MutableProtoList(Object[] items, int size) {
        this.items = items;
        this.size = size;
    }

    public MutableProtoList copyWithCapacity(int capacity) {
        // capacity must be at least size, because Arrays.copyOf truncates while size is kept.
        return new MutableProtoList(Arrays.copyOf(items, capacity), size);
    }

    @Override
    public Object get(int index) {
        // Only the upper bound is checked here; slots at or beyond size are spare capacity, not
        // elements.
        if (index >= size) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + size);
        }
        return items[index];
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public void add(int index, Object element) {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + size);
        }
        if (size == items.length) {
            // Growth is by half plus one: a full array of 4 grows to 7, and an empty array of
            // length 0 grows to 1.
            items = Arrays.copyOf(items, size * 3 / 2 + 1);
        }
        // Moves the elements from index to size-1 up one slot; for an append, when index equals
        // size, the count is 0.
        System.arraycopy(items, index, items, index + 1, size - index);
        items[index] = element;
        size++;
        modCount++;
    }
}
