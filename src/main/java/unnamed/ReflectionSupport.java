/*
 * A singleton whose kclass wraps a Java class in a new ClassReference on every call.
 */
package unnamed;

/** Kotlin reflection support. */
public final class ReflectionSupport {
    public static final ReflectionSupport INSTANCE = new ReflectionSupport();

    /** The Kotlin class of cls. */
    public static ClassReference kclass(Class cls) {
        return new ClassReference(cls);
    }
}
