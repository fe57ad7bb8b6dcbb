package unnamed;

import java.io.Serializable;

/**
 * The receiver of an unbound function reference.
 */
public final class EmptyContainer implements Serializable {
    public static final EmptyContainer INSTANCE = new EmptyContainer();

    private EmptyContainer() {}
}
