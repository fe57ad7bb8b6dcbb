/*
 * Abstract base whose one public, mutable priority field orders cache states.
 */
package unnamed;

/** A state of a data store's in-memory cache; a newer state has a higher priority. */
public abstract class SubscriptionNode {
    public int priority;
}
