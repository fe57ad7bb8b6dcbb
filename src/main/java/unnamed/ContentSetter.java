package unnamed;

/** Told about state changes. */
public interface ContentSetter {
    void onStateChanged(int state);
}
