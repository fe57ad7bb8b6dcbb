package unnamed;

/** A cancellable continuation waiting in a queue. */
public abstract class SuspendedCall implements Resumable, WaiterEb {
    public ContextElement context;
}
