/*
 * FIRST is a shared instance, created once with kind 0.
 */
package unnamed;

/** The schema information of generated message classes. */
public final class DefaultInfo implements MessageInfo {
    public static final DefaultInfo FIRST = new DefaultInfo(0);

    public DefaultInfo(int kind) {
    }
}
