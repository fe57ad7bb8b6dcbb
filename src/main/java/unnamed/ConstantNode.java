/*
 * A BaseNode that always reports itself active and not hidden, and returns itself as its snapshot.
 */
package unnamed;

public final class ConstantNode extends BaseNode implements ToggleableSource{

    @Override
    public final boolean isActive(){return true;}

    @Override
    public final ConstantNode getSnapshot() {
        return this;
    }

    @Override
    public final boolean isHidden() {
        return false;
    }
}
