/*
 * Only create must be implemented; createWithExtras drops the extras unless a factory overrides
 * it.
 */
package unnamed;

/** Creates models for a ModelStore lookup that found none. */
public interface ModelFactory {
    Model create(Class modelClass);

    /** A factory that needs no extras creates the model from its class alone. */
    default Model createWithExtras(Class modelClass, Extras extras) {
        return create(modelClass);
    }
}
