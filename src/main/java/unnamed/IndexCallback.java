package unnamed;

/** Told when an animation with the given index ends. */
public interface IndexCallback {
    void onIndex(int index);
}
