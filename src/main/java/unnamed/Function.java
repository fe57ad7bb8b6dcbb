package unnamed;

/** Marker shared by the function types (Supplier, NextFunction, Function2 ...). */
public interface Function {
}
