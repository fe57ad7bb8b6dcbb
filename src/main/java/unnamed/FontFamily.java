package unnamed;

/** A font family read from a font resource. */
public final class FontFamily {
}
