/*
 * Abstract receiver of an Event, notified once at start and once at stop.
 */
package unnamed;

public abstract class EventListener {
    public abstract void onStart(Event event);

    public abstract void onStop(Event event);
}
