package unnamed;

import android.content.Context;

import java.math.BigInteger;
import java.util.concurrent.locks.ReentrantLock;

public final class StorageFactory {

    // Singleton instance of this object (Kotlin object pattern)
    public static final StorageFactory INSTANCE = new StorageFactory();

    public static final StorageProvider store;
    public static final MediaImportCodec cache;

    static {
        // Runs once at class load: StorageKey's class is initialized before store is built from
        // the window provider.
        ReflectionSupport.kclass(StorageKey.class).getSimpleName();
        store = new StorageProvider(WindowComponentProvider.WINDOW_PROVIDER);
        cache = MediaImportCodec.KIND_6;
    }

    /**
     * Returns a {@link StorageWrapper} for the given {@link Context}.
     *
     * <p>Uses the storage from {@code store} if there is one; otherwise lazily creates
     * {@link StorageHolder#instance}, which only includes a {@link ProbeStorage} when the
     * reported version is at least {@link VersionConfig#minimum} and the probe is available.
     * Any {@link Throwable} during that check leaves the probe unset.
     */
    public static StorageWrapper getStorage(Context ctx) {
        ctx.getClass(); // null-check

        // Storage from store takes precedence. StorageHolder is consulted only when store.get()
        // returns null.
        EngineLifecycle storage = (EngineLifecycle) store.get();
        if (storage == null) {
            StorageHolder existing = StorageHolder.instance;
            // Double-checked locking so only one StorageHolder is created
            if (StorageHolder.instance == null) {
                ReentrantLock lock = StorageHolder.lock;
                lock.lock();
                try {
                    // Checked again under the lock, so two threads that both saw null still create
                    // only one holder.
                    if (StorageHolder.instance == null) {
                        ProbeStorage probe = null;
                        try {
                            VersionConfig remoteConfig = RemoteConfig.fetch();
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
                                    ProbeStorage candidate = new ProbeStorage(ctx);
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
                        StorageHolder.instance = new StorageHolder(probe);
                    }
                } finally {
                    lock.unlock();
                }
            }
            storage = StorageHolder.instance;
            storage.getClass();
        }

        int n = BuildInfo.sdkLevel;
        StorageWrapper wrapper = new StorageWrapper(storage);
        cache.getClass();
        return wrapper;
    }
}
