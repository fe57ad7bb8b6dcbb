/*
 * Each element is found by the ContextKey that getKey returns, which is the key get and minusKey
 * compare against.
 */
package unnamed;

/** One element of a coroutine context, itself a context holding only this element. */
public interface ContextElement extends ExecutionContext {
    ContextKey getKey();

    /** The context without the element of key. */
    ExecutionContext minusKey(ContextKey key);

    /** The element of key, or null. */
    ContextElement get(ContextKey key);
}
