/*
 * Contract that exposes a function's argument count through getArity.
 */
package unnamed;

/**
 * A function that knows how many arguments it takes.
 */
public interface ReflectedFunction {
    int getArity();
}
