package unnamed;

/** Follows the system contrast setting. */
public interface ContrastObserver {
}
