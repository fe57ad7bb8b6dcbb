package unnamed;

/** How a HandlerQueue runs its tasks. */
public final class QueueOptions {
}
