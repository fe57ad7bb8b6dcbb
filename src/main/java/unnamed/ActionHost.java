package unnamed;

/** A host with a back-press dispatcher. */
public interface ActionHost {
    StateHolder2 getWindowInsets();
}
