package unnamed;

/**
 * Holds one Waiter; toString renders it as WaiterEB(...).
 */
public final class WaiterEbWrapper {
    public final Waiter waiter;
    
    public WaiterEbWrapper(final Waiter waiter) {
        this.waiter = waiter;
    }
    
    @Override
    public final String toString() {
        return "WaiterEB(" + this.waiter + ")";
    }
}
