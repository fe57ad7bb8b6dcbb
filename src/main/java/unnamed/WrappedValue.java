package unnamed;

/** A value held by a ValueWrapper. */
public class WrappedValue {
}
