package unnamed;

/**
 * Adds no behaviour of its own. The wrapped value goes straight to the superclass.
 */
public final class ChildWrapper extends at {
    public ChildWrapper(ct wrapped) {
        super(wrapped);
    }
}
