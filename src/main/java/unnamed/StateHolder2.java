package unnamed;

/** Whether a saved-state owner is started. */
public final class StateHolder2 {
    public boolean started;
}
