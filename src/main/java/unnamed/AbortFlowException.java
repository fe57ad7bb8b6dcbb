package unnamed;

import java.util.concurrent.CancellationException;

/**
 * Thrown to stop collecting a flow once no more elements are needed.
 */
public final class AbortFlowException extends CancellationException {
    public final transient Object token;

    public AbortFlowException(final FlowCollector owner) {
        super("Flow was aborted, no more elements needed");
        // Keeps the collector that aborted. Being transient, it is left out of serialization.
        token = owner;
    }

    // No stack trace is captured for this exception.
    @Override
    public final Throwable fillInStackTrace() {
        // Skipping stack capture keeps this cheap when thrown purely to stop collection.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
