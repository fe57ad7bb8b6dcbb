/*
 * A static-only factory whose create returns null for any context, so callers never get a config
 * from it.
 */
package unnamed;

import android.content.Context;

/**
 * EmojiCompat's default config lookup.
 */
public final class EmojiConfigFactory {
    private EmojiConfigFactory() {}

    /** Null: no emoji font provider is installed here. */
    public static EmojiConfig create(Context context) {
        return null;
    }
}
