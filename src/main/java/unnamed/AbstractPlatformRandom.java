package unnamed;

import java.util.Random;

/** A Kotlin random backed by a platform Random. */
public abstract class AbstractPlatformRandom {
    /** A random int below bound. */
    public abstract int nextInt(int bound);

    /** The platform Random behind this one. */
    public abstract Random getImpl();
}
