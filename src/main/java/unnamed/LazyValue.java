package unnamed;

/** Makes its value with init on first use and returns that same value afterwards. */
public final class LazyValue implements Supplier {
    public final Supplier init;
    public Object value;

    public LazyValue(Supplier init) {
        this.init = init;
    }

    @Override
    public synchronized Object create() {
        if (value == null) {
            value = init.create();
        }
        return value;
    }
}
