package unnamed;

/** The caller's state a suspended call keeps across its suspension. */
public final class CallFrame {
}
