/*
 * Single-method callback invoked with a Throwable to report an error.
 */
package unnamed;

public interface ThrowableHandler {
    void onError(Throwable throwable);
}
