package unnamed;

/** A host with a lifecycle. */
public interface ContextHost {
    LifecycleSource getLifecycle();
}
