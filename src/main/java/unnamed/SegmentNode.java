/*
 * Segment of a channel's cell list; the constructor keeps only the owning channel.
 */
package unnamed;

/** A segment of a channel's list of cells. */
public final class SegmentNode {
    public final Object channel;

    public SegmentNode(long id, SegmentNode prev, Object channel, int pointers) {
        this.channel = channel;
    }
}
