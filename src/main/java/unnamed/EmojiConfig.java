/*
 * Holds only the metadata loader, as a public field that its users set.
 */
package unnamed;

/**
 * EmojiCompat's font-request config.
 */
public final class EmojiConfig {
    public FontMetadataLoader metadataLoader;
}
