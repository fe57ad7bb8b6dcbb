package unnamed;

/** A host with a lifecycle. */
public interface LifecycleHost {
    LifecycleSource getLifecycle();
}
