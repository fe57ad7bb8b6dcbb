package unnamed;

import android.content.Context;

import java.math.BigInteger;
import java.util.concurrent.locks.ReentrantLock;

public final class StorageFactory {

    // Singleton instance of this object (Kotlin object pattern)
    public static final StorageFactory INSTANCE = new StorageFactory();

    public static final SynchronizedLazy store;
    public static final MediaImportCodec cache;

    static {
        // Runs once at class load: WindowLayoutTracker's class is initialized before store is built from
        // the window provider.
        ReflectionSupport.kclass(WindowLayoutTracker.class).getSimpleName();
        store = new SynchronizedLazy(WindowComponentProvider.WINDOW_PROVIDER);
        cache = MediaImportCodec.KIND_6;
    }

    /**
     * Returns a {@link StorageWrapper} for the given {@link Context}.
     *
     * <p>Uses the storage from {@code store} if there is one; otherwise lazily creates
     * {@link SidecarWindowBackend#instance}, which only includes a {@link SidecarCompat} when the
     * reported version is at least {@link VersionConfig#minimum} and the probe is available.
     * Any {@link Throwable} during that check leaves the probe unset.
     */
    public static StorageWrapper getStorage(Context ctx) {
        ctx.getClass(); // null-check

        // Storage from store takes precedence. SidecarWindowBackend is consulted only when store.get()
        // returns null.
        WindowBackend storage = (WindowBackend) store.get();
        if (storage == null) {
            SidecarWindowBackend existing = SidecarWindowBackend.instance;
            // Double-checked locking so only one SidecarWindowBackend is created
            if (SidecarWindowBackend.instance == null) {
                ReentrantLock lock = SidecarWindowBackend.lock;
                lock.lock();
                try {
                    // Checked again under the lock, so two threads that both saw null still create
                    // only one holder.
                    if (SidecarWindowBackend.instance == null) {
                        SidecarCompat probe = null;
                        try {
                            VersionConfig remoteConfig = SidecarVersion.fetch();
                            if (remoteConfig != null) {
                                VersionConfig minimum = VersionConfig.minimum;
                                minimum.getClass();
                                BigInteger remoteVersion = (BigInteger) remoteConfig.version.get();
                                remoteVersion.getClass();
                                BigInteger minVersion = (BigInteger) minimum.version.get();
                                minVersion.getClass();
                                // An equal version qualifies. For example, remote 5 with minimum 5
                                // builds the probe, while 4 does not.
                                if (remoteVersion.compareTo(minVersion) >= 0) {
                                    SidecarCompat candidate = new SidecarCompat(ctx);
                                    // The probe is kept only when it reports itself available.
                                    // Otherwise the holder gets null.
                                    if (candidate.isAvailable()) {
                                        probe = candidate;
                                    }
                                }
                            }
                        } catch (Throwable th) {
                            // Failures here leave the probe unset
                        }

                        // Assigned once. Later calls return this holder whatever the probe outcome
                        // was.
                        SidecarWindowBackend.instance = new SidecarWindowBackend(probe);
                    }
                } finally {
                    lock.unlock();
                }
            }
            storage = SidecarWindowBackend.instance;
            storage.getClass();
        }

        int n = BuildInfo.sdkLevel;
        StorageWrapper wrapper = new StorageWrapper(storage);
        cache.getClass();
        return wrapper;
    }
}
