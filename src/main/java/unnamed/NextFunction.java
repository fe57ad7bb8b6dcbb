package unnamed;

public interface NextFunction extends Function {
   /**
    * Applies the function to value. For a SequenceIterator it returns the element after value, and
    * null ends the sequence.
    */
   Object invoke(Object value);
}
