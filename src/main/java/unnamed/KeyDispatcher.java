package unnamed;

/** Sends a key event to the Flutter engine (key embedder role). */
public interface KeyDispatcher {
    void dispatchKey(boolean down, long physicalKey, long logicalKey, long timestamp);
}
