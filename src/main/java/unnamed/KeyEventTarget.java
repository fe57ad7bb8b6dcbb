package unnamed;

/** The view that unhandled key events are redispatched to. */
public interface KeyEventTarget {
}
