package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Camera thumbnails: the fetcher that loads them and the decoded ones by path.
 */
public final class SelectionStore {
    public final HttpFetcher fetcher;
    public final NextFunction logger;
    public final LruCache<String, Bitmap> cache = new LruCache<>(300);
    public boolean hexDumpLogged;

    public SelectionStore(HttpFetcher fetcher, NextFunction logger) {
        this.fetcher = fetcher;
        this.logger = logger;
    }
}
