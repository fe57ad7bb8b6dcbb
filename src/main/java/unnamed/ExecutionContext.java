/*
 * Implementations combine contexts through plus and reduce their elements with fold.
 */
package unnamed;

/** A coroutine context: a set of elements that can be folded over and combined. */
public interface ExecutionContext {
    Object fold(Object initial, Function2 operation);

    ExecutionContext plus(ExecutionContext context);
}
