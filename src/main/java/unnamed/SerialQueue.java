/*
 * Runs tasks on an executor one at a time. Tasks wait in a deque, and only one is handed over at a
 * time. The next is scheduled when the current one ends. enqueue and scheduleNext share this
 * object's lock, so active and the deque change together.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs queued tasks one at a time, in order, on an executor.
 */
public final class SerialQueue {
    public final Executor executor;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public SerialQueue(Executor executor) {
        this.executor = executor;
    }

    public synchronized void enqueue(Runnable task) {
        // Each task schedules the next one when it ends (ArgumentDispatchRunnable case 0).
        tasks.offer(new ArgumentDispatchRunnable(this, 0, task));
        // Starts the chain only when nothing is running; otherwise the task that is running picks
        // this one up when it ends.
        if (active == null) scheduleNext();
    }

    /** Hands the next queued task, if any, to the executor. */
    public synchronized void scheduleNext() {
        // active becomes null once the deque is empty, which lets the next enqueue start the chain
        // again.
        active = tasks.poll();
        if (active != null) executor.execute(active);
    }
}
