package unnamed;

/** A class as seen by Kotlin reflection. */
public interface ReflectedClass {
}
