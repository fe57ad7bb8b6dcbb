/*
 * An immutable value pairing a time in milliseconds with the on-demand flag, with no logic or
 * equality of its own.
 */
package unnamed;

/**
 * A request for the video frame at timeMs. An on-demand request comes from the scrubber; only the
 * latest one is served, and its frame may be evicted from the cache.
 */
public final class FrameRequest {
    public final long timeMs;
    public final boolean onDemand;

    public FrameRequest(long timeMs, boolean onDemand) {
        this.timeMs = timeMs;
        this.onDemand = onDemand;
    }
}
