package unnamed;

/**
 * The messenger under the name the webview callbacks use.
 */
public interface ChannelMessenger extends BinaryMessenger {
}
