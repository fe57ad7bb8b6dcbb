/*
 * Supplies randomness from the calling thread's ThreadLocalRandom, fetching it on each call
 * instead of keeping it in a field.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {

    @Override
    public final int nextInt(int i) {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        // The range runs from 4096 inclusive to i exclusive, so i must be above 4096 or
        // ThreadLocalRandom throws IllegalArgumentException. For example, i = 5000 gives 4096 to
        // 4999.
        return current.nextInt(4096, i);
    }

    @Override
    public final Random getImpl() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        current.getClass();
        return current;
    }
}
