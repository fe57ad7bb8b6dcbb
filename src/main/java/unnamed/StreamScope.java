package unnamed;

/** The scope a transforming stream emits into. */
public interface StreamScope {
}
