package unnamed;

/** A pressed key as the key embedder tracks it. */
public final class KeyState {
    public long keyCode;
}
