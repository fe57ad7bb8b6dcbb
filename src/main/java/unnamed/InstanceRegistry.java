package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Native objects created for Dart, by the identifier Dart gave them.
 */
public final class InstanceRegistry {
    private final HashMap<Long, Object> instances = new HashMap<>();
    private long nextIdentifier = 65536;

    public final synchronized void addInstance(long identifier, Object instance) {
        instances.put(identifier, instance);
    }

    /** The instance added under identifier, or null. */
    public final synchronized Object find(long identifier) {
        return instances.get(identifier);
    }

    /** The identifier of instance; one Dart doesn't know yet is added under a new identifier. */
    public final synchronized long identifierOf(Object instance) {
        for (Map.Entry<Long, Object> entry : instances.entrySet()) {
            if (entry.getValue() == instance) {
                return entry.getKey();
            }
        }
        long identifier = nextIdentifier++;
        instances.put(identifier, instance);
        return identifier;
    }

    /** Whether instance is held under some identifier. */
    public final synchronized boolean containsInstance(Object instance) {
        return instances.containsValue(instance);
    }
}
