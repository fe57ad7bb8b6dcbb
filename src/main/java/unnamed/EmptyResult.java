/*
 * The private constructor makes INSTANCE the only value, and toString returns a fixed name.
 */
package unnamed;

/**
 * The single "no value" result returned by functions that have nothing to give back.
 */
public final class EmptyResult {
    public static final EmptyResult INSTANCE = new EmptyResult();

    private EmptyResult() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
