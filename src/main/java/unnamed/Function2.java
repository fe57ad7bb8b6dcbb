/*
 * Untyped: both arguments and the result are Object, so callers cast them.
 */
package unnamed;

/** A function of two arguments. */
public interface Function2 {
    Object invoke(Object first, Object second);
}
