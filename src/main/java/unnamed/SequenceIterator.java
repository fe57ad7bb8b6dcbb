/*
 * Walks a sequence lazily. The first element comes from source.supplier, each later one from
 * source.next applied to the previous one, and a null result ends it. hasNext and next advance
 * only from a negative state, so repeated hasNext calls don't skip elements.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SequenceIterator implements Iterator, IteratorMarker {
   public final SequenceSpec source;
   public Object current;
   // -2: not started, -1: current value consumed, 0: exhausted, 1: current value ready
   public int state;

   public final void advance() {
      int state = this.state;
      SequenceSpec source = this.source;
      Object value;
      if (state == -2) {
         value = source.supplier.create();
      } else {
         value = source.next.invoke(this.current);
      }

      this.current = value;
      // For a supplier of 1 and a next of x+1 that returns null after 3, the states run 1, -1, 1,
      // -1, 1, -1 and then 0.
      this.state = this.current == null ? 0 : 1;
   }

   @Override
   public boolean hasNext() {
      if (this.state < 0) {
         this.advance();
      }

      return this.state == 1;
   }

   @Override
   public Object next() {
      if (this.state < 0) {
         this.advance();
      }

      // State 0 is never advanced again, so next keeps throwing once the sequence is exhausted.
      if (this.state == 0) {
         throw new NoSuchElementException();
      } else {
         Object next = this.current;
         this.state = -1;
         return next;
      }
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }

   public SequenceIterator(SequenceSpec source) {
      super();
      this.source = source;
      this.state = -2;
   }
}
