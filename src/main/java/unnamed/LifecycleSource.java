package unnamed;

/** The lifecycle of an activity: the state its owner last moved it to. */
public final class LifecycleSource {
    public LifecycleState state = LifecycleState.INITIALIZED;
}
