/*
 * A single execution-context element that is also a one-entry context, identified by the key fixed
 * at construction. fold applies the operation once to the state and this element, and plus
 * combines contexts by folding the other context with a PlusOperator. Lookups and key removal go
 * through FontParser helpers.
 */
package unnamed;

public abstract class AbstractContextElement implements ContextElement {

    public final ContextKey key;

    public AbstractContextElement(ContextKey key) {
        this.key = key;
    }

    @Override
    public final Object fold(Object state, Function2 operation) {
        return operation.invoke(state, this);
    }

    @Override
    public final ExecutionContext plus(ExecutionContext context) {
        // A null context throws NullPointerException here, before the empty-context shortcut.
        context.getClass();
        if (context == EmptyContext.INSTANCE) {
            return this;
        }
        return (ExecutionContext) context.fold(this, new PlusOperator(1));
    }

    @Override
    public final ContextKey getKey() {
        return key;
    }

    @Override
    public ExecutionContext minusKey(ContextKey key) {
        return FontParser.minusKeyOf(this, key);
    }

    @Override
    public ContextElement get(ContextKey key) {
        return FontParser.getOf(this, key);
    }
}
