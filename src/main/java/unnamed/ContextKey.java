package unnamed;

/**
 * The key of an element in an execution context.
 */
public interface ContextKey {
}
