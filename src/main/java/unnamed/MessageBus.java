package unnamed;

/**
 * The messenger under the name the channels use; the engine's messenger implements it.
 */
public interface MessageBus extends ChannelMessenger {
}
