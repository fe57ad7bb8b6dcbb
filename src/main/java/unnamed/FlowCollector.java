/*
 * emit receives the value and a Continuation and returns an Object result.
 */
package unnamed;

/** Receives the values of a flow. */
public interface FlowCollector {
    Object emit(Object value, Continuation continuation);
}
