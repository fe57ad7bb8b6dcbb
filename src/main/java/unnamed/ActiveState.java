/*
 * Singleton state label whose string form is the fixed text Active.
 */
package unnamed;

public final class ActiveState implements StateLabel {

    public static final ActiveState INSTANCE;

    @Override
    public final String toString() {
        return "Active";
    }

    static {
        INSTANCE = new ActiveState();
    }
}
