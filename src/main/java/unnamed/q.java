package unnamed;

import java.util.Random;

/** A Kotlin random backed by a platform Random. */
public abstract class q {
    /** A random int below bound. */
    public abstract int c(int bound);

    /** The platform Random behind this one. */
    public abstract Random d();
}
