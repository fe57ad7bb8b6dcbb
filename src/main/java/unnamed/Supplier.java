/*
 * One-method Function subtype; SynchronizedLazy calls create on its first get to build the value.
 */
package unnamed;

/**
 * A function of no arguments that produces a value.
 */
public interface Supplier extends Function {
    Object create();
}
