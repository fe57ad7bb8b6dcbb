package unnamed;

/** Makes the dispatcher that runs coroutines on Android's main thread. */
public final class AndroidMainFactory {
}
