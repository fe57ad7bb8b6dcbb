/*
 * Sends one element through a channel, suspending via continuation.
 */
package unnamed;

/** The sending side of a channel. */
public interface ChannelSender {
    Object send(Continuation continuation, Object element);
}
