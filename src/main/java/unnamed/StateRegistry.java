package unnamed;

/** The saved state of an activity's components, by key. */
public final class StateRegistry {
}
