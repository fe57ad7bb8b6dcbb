package unnamed;

/** Loads emoji metadata and tells callback when that fails. */
public interface ExtrasHolder {
    void initialize(Equality callback);
}
