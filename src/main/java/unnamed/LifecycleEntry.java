package unnamed;

/** A registered lifecycle callback together with the fragment manager it watches. */
public final class LifecycleEntry {
    public final FragmentManager manager;

    public LifecycleEntry(FragmentManager manager) {
        this.manager = manager;
    }
}
