/*
 * The constructor accepts a kind but stores nothing, so the class holds no state.
 */
package unnamed;

/** The companion of a Pigeon enum by kind (26: ScrollPolicy), converting raw values. */
public final class EnumConverter {
    public EnumConverter(int kind) {
    }
}
