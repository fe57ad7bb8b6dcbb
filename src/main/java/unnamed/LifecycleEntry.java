package unnamed;

/** A registered lifecycle callback together with the fragment manager it watches. */
public final class LifecycleEntry {
    public final jr manager;

    public LifecycleEntry(jr manager) {
        this.manager = manager;
    }
}
