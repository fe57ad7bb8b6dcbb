/*
 * Single-method callback that takes the decoded reply to a channel message.
 */
package unnamed;

/**
 * Receives the decoded answer to a message sent on a message channel.
 */
public interface ReplyHandler {
    void reply(Object reply);
}
