/*
 * A plain state holder: its users set and read the flags and the JNI and executor references, and
 * it has no logic.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

/** Loads the engine's native code once, on its executor. */
public final class EngineLoader {
    public boolean initialized;
    public boolean started;
    public FlutterJNI jni;
    public ExecutorService executor;
}
