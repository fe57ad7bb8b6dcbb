/*
 * The constructor takes a class loader but keeps nothing, so there is no state.
 */
package unnamed;

/** Adapts consumers to the window extensions loaded by loader. */
public final class ExtensionLoader {
    public ExtensionLoader(ClassLoader loader) {
    }
}
