package unnamed;

/**
 * Holds one WaiterEb; toString renders it as WaiterEB(...).
 */
public final class WaiterEbWrapper {
    public final WaiterEb waiter;
    
    public WaiterEbWrapper(final WaiterEb waiter) {
        this.waiter = waiter;
    }
    
    @Override
    public final String toString() {
        return "WaiterEB(" + this.waiter + ")";
    }
}
