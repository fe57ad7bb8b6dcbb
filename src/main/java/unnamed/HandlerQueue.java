package unnamed;

/** A background queue that channel handlers run on. */
public interface HandlerQueue {
}
