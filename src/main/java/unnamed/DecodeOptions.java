package unnamed;

/** Options of an image decode. */
public final class DecodeOptions {
}
