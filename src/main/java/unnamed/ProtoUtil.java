/*
 * Holds the UTF-8 charset and a null check. The check throws NullPointerException with the given
 * name as its message and otherwise returns the value.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Shared helpers of the message runtime. */
public final class ProtoUtil {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    /**
     * A private constructor, so the class serves only as a holder of static members.
     */
    private ProtoUtil() {}

    public static Object checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
        return value;
    }
}
