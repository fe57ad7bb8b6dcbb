package unnamed;

/** Receives the values of a ValueStream. */
public interface ValueSink {
}
