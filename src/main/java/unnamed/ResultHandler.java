/*
 * Callback that receives an activity result as a single object.
 */
package unnamed;

/** Receives the result of an activity started for a result. */
public interface ResultHandler {
    void handle(Object result);
}
