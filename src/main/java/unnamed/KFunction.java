package unnamed;

/**
 * Marker of a reflected function.
 */
public interface KFunction {
}
