/*
 * Single hook that takes a FlowCollector and a Continuation and returns an Object.
 */
package unnamed;

public interface Interceptor {
    Object intercept(FlowCollector collector, Continuation continuation);
}
