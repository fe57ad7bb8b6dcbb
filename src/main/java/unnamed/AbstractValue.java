/*
 * Holds one immutable int exposed through getValue, and renders toString through TypeRenderer;
 * both methods are final, so subclasses cannot change either.
 */
package unnamed;

import java.io.Serializable;

public abstract class AbstractValue implements Valued, Serializable {

    // The integer value returned by getValue().
    public final int value;

    public AbstractValue(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return this.value;
    }

    @Override
    public final String toString() {
        ReflectionSupport.INSTANCE.getClass();
        return TypeRenderer.render(this);
    }
}
