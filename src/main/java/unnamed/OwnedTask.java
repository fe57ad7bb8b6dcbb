/*
 * run passes the stored owner to the payload, so an executor needs only a plain Runnable.
 */
package unnamed;

/**
 * A payload bound to the owner it runs for.
 */
public final class OwnedTask implements Runnable {
    public final TaskPayload payload;
    public final TaskOwner owner;

    public OwnedTask(TaskPayload payload, TaskOwner owner) {
        this.payload = payload;
        this.owner = owner;
    }

    @Override
    public void run() {
        payload.run(owner);
    }
}
