/*
 * Suspending lambda that stores one double in a preferences map. invoke calls create to make a
 * fresh copy bound to the map and runs that copy's body at once. The body rethrows a failed result
 * and otherwise writes the value under the key. Key and value are fixed at construction and
 * carried into every copy.
 */
package unnamed;

/**
 * Writes the fixed double under the TEXT_VALUE key into the preferences map it is given.
 */
public final class SetDoubleCoroutine extends SuspendingLambda implements Function2 {
    public final TextValue TEXT_VALUE;
    public final double value;
    public Object receiver;

    public SetDoubleCoroutine(TextValue textValue, double d, Continuation consumer) {
        super(2, consumer);
        this.TEXT_VALUE = textValue;
        this.value = d;
    }

    @Override
    public final Object invoke(Object mutablePreferences, Object continuation) {
        PreferencesMap pref = (PreferencesMap) mutablePreferences;
        // Each call builds a new copy bound to the given map and runs it at once, so this instance
        // keeps no receiver.
        SetDoubleCoroutine coroutine = (SetDoubleCoroutine) create((Continuation) continuation, pref);
        coroutine.invokeSuspend(EmptyResult.INSTANCE);
        // The empty result is returned whatever the copy's body returned.
        return EmptyResult.INSTANCE;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        // The copy gets the same key, value and the given continuation; only the receiver differs.
        SetDoubleCoroutine coroutine = new SetDoubleCoroutine(this.TEXT_VALUE, this.value, continuation);
        // The receiver is stored after construction, because invokeSuspend reads it.
        coroutine.receiver = obj;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // receiver is set only by create, so invokeSuspend must run on a copy made there; on any
        // other instance it is null and pref.set fails.
        PreferencesMap pref = (PreferencesMap) this.receiver;
        // A failure result is rethrown before anything is written.
        StringUtils.throwOnFailure(obj);

        // The value is boxed before being stored.
        pref.set(this.TEXT_VALUE, Double.valueOf(this.value));
        return EmptyResult.INSTANCE;
    }
}
