package unnamed;

/** Base of activity result launchers. */
public abstract class vr0 {
    public vr0(int kind) {}
}
