package unnamed;

public final class ConfigHolder {
    /**
     * Built once when the class loads and shared by every user.
     */
    public static final StorageProvider DEFAULT;

    static {
        Options options_ = new Options(0);
        DEFAULT = new StorageProvider(options_);
    }

    public final BinaryMessenger source;

    public ConfigHolder(BinaryMessenger options) {
        this.source = options;
    }

}
