/*
 * One-method interface taking an argument plus the continuation and returning an Object.
 */
package unnamed;

/** A suspending function that resumes through continuation. */
public interface SuspendingOperation {
    Object execute(Object argument, Continuation continuation);
}
