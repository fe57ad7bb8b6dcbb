/*
 * Starts with every entry of initial's map, copied by putAll.
 */
package unnamed;

/** A copy of some extras that the caller may add to. */
public final class MutableExtras extends Extras {
    public MutableExtras(Extras initial) {
        map.putAll(initial.map);
    }
}
