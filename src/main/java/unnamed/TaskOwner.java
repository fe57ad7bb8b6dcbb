/*
 * Holder of one SerialQueue, fixed at construction, that is handed to each TaskPayload.run.
 */
package unnamed;

/**
 * Owns a serial queue that its payloads run on.
 */
public final class TaskOwner {
    public final SerialQueue queue;

    public TaskOwner(SerialQueue queue) {
        this.queue = queue;
    }
}
