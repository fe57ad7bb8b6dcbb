/*
 * The handler for the decoded messages of a message channel.
 */
package unnamed;

/**
 * Handles the decoded messages of a message channel and answers through reply.
 */
public interface ChannelMessageHandler {
    void handle(Object message, BridgeCall reply);
}
