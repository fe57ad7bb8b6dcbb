package unnamed;

/** Told when the engine starts and stops showing frames. */
public interface CompletionListener {
    void onStart();

    void onRemoved();
}
