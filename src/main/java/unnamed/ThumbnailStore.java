/*
 * Shared state for thumbnail loading: the fetcher and logger, fixed at construction, and a bounded
 * bitmap cache keyed by path.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Camera thumbnails: the fetcher that loads them and the decoded ones by path.
 */
public final class ThumbnailStore {
    public final HttpFetcher fetcher;
    public final NextFunction logger;
    /**
     * sizeOf is not overridden, so each bitmap counts as 1 and the cache holds at most 300 before
     * evicting the least recently used.
     */
    public final LruCache<String, Bitmap> cache = new LruCache<>(300);
    public boolean hexDumpLogged;

    public ThumbnailStore(HttpFetcher fetcher, NextFunction logger) {
        this.fetcher = fetcher;
        this.logger = logger;
    }
}
