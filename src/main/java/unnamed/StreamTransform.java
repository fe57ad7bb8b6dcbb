package unnamed;

/** The per-value step of a transforming stream. */
public interface StreamTransform {
}
