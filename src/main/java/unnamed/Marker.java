/*
 * An immutable name and kind. equals is not overridden, so markers match only by identity, and
 * toString gives "<x>" for name x.
 */
package unnamed;

/** A named sentinel value, compared by identity. */
public final class Marker {
    public final String name;
    public final int kind;

    public Marker(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
