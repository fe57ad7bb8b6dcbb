/*
 * Offset-based field access through sun.misc.Unsafe, fetched once by reflection when the class
 * loads and shared through accessor.
 */
package unnamed;

import java.lang.reflect.Field;

/** Reads and writes object fields by their memory offset. */
public final class Unsafe {
    private static final sun.misc.Unsafe UNSAFE = load();
    public static final Unsafe accessor = new Unsafe();

    /**
     * Mind the argument order: offset then target here, target then offset in putObject.
     */
    public Object getObject(long offset, Object target) {
        return UNSAFE.getObject(target, offset);
    }

    public static void putObject(Object target, long offset, Object value) {
        UNSAFE.putObject(target, offset, value);
    }

    private static sun.misc.Unsafe load() {
        try {
            // theUnsafe is a private static field, so setAccessible is needed and field.get takes
            // null as the receiver.
            Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (sun.misc.Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            // UNSAFE is then null and any later read or write throws NullPointerException.
            return null;
        }
    }
}
