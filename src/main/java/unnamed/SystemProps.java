/*
 * A single static int with no initializer, so it reads 0 until assigned.
 */
package unnamed;

/** Coroutine system properties; reading initValue loads them. */
public final class SystemProps {
    public static int initValue;
}
