package unnamed;

/** Adds items to a host's menu. */
public interface MenuProvider {
}
