/*
 * Holds a single public static Method slot with no locking, so whoever looks the method up writes
 * it and readers may see null.
 */
package unnamed;

import java.lang.reflect.Method;

/** Throwable.addSuppressed found by reflection on old platforms; null when not looked up. */
public final class SuppressedReflection {
    public static Method addSuppressedMethod;
}
