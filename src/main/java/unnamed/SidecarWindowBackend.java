/*
 * Window backend over the sidecar; the static volatile instance and the shared ReentrantLock are
 * the fields for creating one shared instance across threads.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.locks.ReentrantLock;

/** The window backend over the vendor sidecar (probe null when there is none); made once. */
public final class SidecarWindowBackend implements WindowBackend {
    public static volatile SidecarWindowBackend instance;
    public static final ReentrantLock lock = new ReentrantLock();

    public SidecarWindowBackend(SidecarCompat probe) {
    }

    @Override
    public void attach(EngineHandle handle) {
    }

    @Override
    public void initialize(Context context, EngineSettings settings, EngineHandle handle) {
    }
}
