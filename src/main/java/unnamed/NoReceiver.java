/*
 * A single shared instance; the private constructor keeps other code from creating more.
 */
package unnamed;

import java.io.Serializable;

/**
 * The receiver of an unbound function reference.
 */
public final class NoReceiver implements Serializable {
    public static final NoReceiver INSTANCE = new NoReceiver();

    private NoReceiver() {}
}
