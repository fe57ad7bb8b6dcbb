package unnamed;

/** Tracks the window layout of activities. */
public interface WindowLayoutTracker {
}
