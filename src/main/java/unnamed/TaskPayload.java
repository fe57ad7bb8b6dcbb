/*
 * One-method callback that receives the TaskOwner it runs for.
 */
package unnamed;

/**
 * Work that runs on behalf of a TaskOwner.
 */
public interface TaskPayload {
    void run(TaskOwner owner);
}
