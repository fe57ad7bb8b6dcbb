package unnamed;

/**
 * Function that accepts three values.
 */
public interface TriFunction extends Function {

    /**
     * Applies this function to arguments.
     *
     * @param p0 the first argument
     * @param p1 the second argument
     * @param p2 the third argument
     * @return the result
     */
    Object apply(Object p0,
                 Object p1,
                 Object p2);
}
