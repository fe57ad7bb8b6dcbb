package unnamed;

/** Owner of the channel functions that function references name. */
public final class ChannelSupport {
}
