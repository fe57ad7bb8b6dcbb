/*
 * An immutable generic triple; each field is set once and may be null.
 */
package unnamed;

/**
 * Three values kept together.
 */
public final class Frame<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public Frame(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
