/*
 * A singleton with a private constructor, reachable only through factory.
 */
package unnamed;

/**
 * Entry point of reflection support; without full reflection a reference reflects as itself.
 */
public final class Reflection {
    public static final Reflection factory = new Reflection();

    private Reflection() {}
}
