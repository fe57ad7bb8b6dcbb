package unnamed;

/** An emoji of the metadata font, keyed by its code points. */
public interface Key {
    int getCodepointAt(int index);
}
