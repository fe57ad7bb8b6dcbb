/*
 * Base for function references that add an arity to the name, signature, owner and receiver held
 * by CallableReference. Two instances are equal when name, signature, receiver and owner match;
 * against any other KFunction, equality is delegated to the cached reflected object, which
 * computeReflected sets to this instance itself. As a result toString falls back to text stating
 * that Kotlin reflection is not available.
 */
package unnamed;

public abstract class ReflectedFunctionBase extends CallableReference implements Function, KFunction, ReflectedFunction {
    public final int arity;

    public ReflectedFunctionBase(int arity, Object receiver, Class owner, String name, String signature, int flags, int reserved) {
        // The lowest bit of flags becomes the boolean passed to CallableReference; reserved is not
        // stored.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ReflectedFunctionBase) {
            ReflectedFunctionBase other = (ReflectedFunctionBase) obj;
            return name.equals(other.name) && signature.equals(other.signature) && Equality.areEqual(receiver, other.receiver) && Equality.areEqual(getOwner(), other.getOwner());
        }
        if (!(obj instanceof KFunction)) {
            return false;
        }
        KFunction reflected = this.reflected;
        if (reflected == null) {
            KFunction computed = computeReflected();
            this.reflected = computed;
            reflected = computed;
        }
        return obj.equals(reflected);
    }

    @Override
    public final KFunction computeReflected() {
        Reflection.factory.getClass();
        return this;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final int hashCode() {
        // Combines owner, name and signature, e.g. a null owner gives name.hashCode()*31 +
        // signature.hashCode(); arity and receiver don't affect it.
        return signature.hashCode() + ((this.name.hashCode() + (getOwner() == null ? 0 : getOwner().hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        KFunction reflected = this.reflected;
        if (reflected == null) {
            reflected = computeReflected();
            this.reflected = reflected;
        }
        if (reflected != this) {
            return reflected.toString();
        }
        if ("<init>".equals(this.name)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return Strings.concat("function ", this.name, " (Kotlin reflection is not available)");
    }

    public ReflectedFunctionBase(int arity, Class owner, String name, String signature, int flags) {
        this(arity, NoReceiver.INSTANCE, owner, name, signature, flags, 0);
    }
}
