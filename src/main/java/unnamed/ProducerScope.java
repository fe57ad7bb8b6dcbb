package unnamed;

/** The scope of a producer coroutine, which sends to its channel. */
public interface ProducerScope extends ChannelSender {
}
