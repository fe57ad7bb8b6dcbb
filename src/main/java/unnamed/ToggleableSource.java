package unnamed;

/**
 * Reports whether it is active and returns a ConstantNode snapshot.
 */
public interface ToggleableSource
{
    boolean isActive();
    
    ConstantNode getSnapshot();
}
