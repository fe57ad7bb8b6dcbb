/*
 * Holds the downstream sink, the transform and the scope, all final, for passing each upstream
 * value through the transform.
 */
package unnamed;

/** Sink that passes each upstream value through a transform into the downstream sink. */
public final class TransformingSink implements ValueSink {
    public final ValueSink downstream;
    public final StreamTransform transform;
    public final StreamScope scope;

    public TransformingSink(ValueSink downstream, StreamTransform transform, StreamScope scope) {
        this.downstream = downstream;
        this.transform = transform;
        this.scope = scope;
    }
}
