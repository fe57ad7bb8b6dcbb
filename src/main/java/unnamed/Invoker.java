package unnamed;

/** An action run on a collector with the cause it ended with (null when none). */
public interface Invoker {
    Object invoke(Collector collector, Throwable cause);
}
