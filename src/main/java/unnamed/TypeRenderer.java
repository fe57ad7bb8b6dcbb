/*
 * Turns a lambda's first declared interface type into text.
 */
package unnamed;

/** Renders a lambda as the function type it implements. */
public final class TypeRenderer {
    public static String render(Object lambda) {
        // A class that declares no interface makes the index throw ArrayIndexOutOfBoundsException.
        return lambda.getClass().getGenericInterfaces()[0].toString();
    }
}
