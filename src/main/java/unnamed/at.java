package unnamed;

/** Holds a wrapped value. */
public class at {
    public at(ct wrapped) {
    }
}
