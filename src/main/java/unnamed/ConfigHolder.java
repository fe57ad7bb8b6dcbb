/*
 * Holds a BinaryMessenger, plus one shared SynchronizedLazy default made from Options(0) when the
 * class loads.
 */
package unnamed;

public final class ConfigHolder {
    public static final SynchronizedLazy DEFAULT;

    static {
        DEFAULT = new SynchronizedLazy(new Options(0));
    }

    public final BinaryMessenger source;

    public ConfigHolder(BinaryMessenger options) {
        this.source = options;
    }

}
