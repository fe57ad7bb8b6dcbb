package unnamed;

/** Sizes of a HEIF image: raw sizes as stored, and width/height after rotation. */
public final class HeifInfo {
    public int rawWidth;
    public int rawHeight;
    public int width;
    public int height;
    public int rotation;
}
