package unnamed;

public interface NextFunction extends Function {
   /**
    * Returns the element after value. Returning null ends a SequenceIterator.
    */
   Object next(Object value);
}
