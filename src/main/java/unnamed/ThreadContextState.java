/*
 * elements is sized once to count with every slot null; the context argument is not kept.
 */
package unnamed;

/** Thread-context elements collected while folding a context; one slot per element. */
public final class ThreadContextState {
    public final Object[] elements;

    public ThreadContextState(int count, ContextElement context) {
        this.elements = new Object[count];
    }
}
