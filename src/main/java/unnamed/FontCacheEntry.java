/*
 * An immutable triple set once by the constructor; the fields are untyped, so readers cast each
 * value themselves.
 */
package unnamed;

/** A cached font lookup: three values, any of which may be null. */
public final class FontCacheEntry {
    public final Object first;
    public final Object second;
    public final Object third;

    public FontCacheEntry(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
