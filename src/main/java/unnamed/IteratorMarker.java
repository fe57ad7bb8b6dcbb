package unnamed;

/** Marks iterators and lists whose mutating methods are part of their contract. */
public interface IteratorMarker {
}
