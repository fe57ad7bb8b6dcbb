/*
 * load never fetches anything; it calls the callback's onFailed at once, on the caller's thread,
 * with an IllegalStateException.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * EmojiCompat's font metadata loader.
 */
public final class FontMetadataLoader {
    public final Object lock = new Object();
    public ThreadPoolExecutor executor;

    /** No font can be fetched here, so loading fails at once. */
    public void load(ShutdownCallback callback) {
        callback.onFailed(new IllegalStateException("Emoji font unavailable"));
    }
}
