package unnamed;

/** Process-wide keys and registries. */
public final class Registry {
    /** The extras key under which a model's key reaches its factory. */
    public static final Object MODEL_KEY = new Object();
    /** The record of media imported from the camera. */
    public static final MediaImportCodec IMPORTS = new MediaImportCodec(0);
}
