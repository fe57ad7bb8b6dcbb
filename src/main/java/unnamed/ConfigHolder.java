package unnamed;

public final class ConfigHolder {
    /**
     * Built once when the class loads and shared by every user.
     */
    public static final StorageProvider DEFAULT;

    static {
        DEFAULT = new StorageProvider(new Options(0));
    }

    public final BinaryMessenger source;

    public ConfigHolder(BinaryMessenger options) {
        this.source = options;
    }

}
