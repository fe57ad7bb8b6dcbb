/*
 * Takes a list and a slot index but keeps neither, so it holds no state.
 */
package unnamed;

/** The entry at one slot of an ElementList. */
public final class ElementView {
    public ElementView(ElementList list, int index) {
    }
}
