/*
 * Routes AbstractList's size() and remove(int) through final methods to the abstract computeSize()
 * and removeAt(int), so subclasses supply only those two hooks.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

// Base list whose size and removal by index are supplied by subclasses.
public abstract class AbstractIndexedList extends AbstractList implements List, IteratorMarker {
  public AbstractIndexedList() {}

  @Override
  public final Object remove(int index) { return removeAt(index); }

  @Override
  public final int size() { return computeSize(); }

  public abstract int computeSize();

  public abstract Object removeAt(int index);

  public AbstractIndexedList(int unused) {}
}
