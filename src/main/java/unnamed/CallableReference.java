/*
 * Carries what a function reference needs: the bound receiver, the declaring class, and the
 * member's name and signature. Subclasses supply computeReflected.
 */
package unnamed;

import java.io.Serializable;

/**
 * Base of function references: the bound receiver, the declaring class, and the referenced
 * member's name and JVM signature.
 */
public abstract class CallableReference implements Serializable {
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;
    /** The reflected form, computed on first use. */
    public transient KFunction reflected;

    protected CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public abstract KFunction computeReflected();

    /** The declaring class, or null when unknown. */
    public Object getOwner() {
        // Returns the Class given to the constructor, typed as Object.
        return owner;
    }
}
