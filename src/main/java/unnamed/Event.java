package unnamed;

/** An event that starts and stops. */
public final class Event {
}
