/*
 * A handler that is given the cancellation cause.
 */
package unnamed;

/** A job handler called with the cause when the job is cancelled. */
public abstract class CancelHandlerNode {
    public abstract void invoke(Throwable cause);
}
