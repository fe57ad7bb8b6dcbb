/*
 * A one-method contract; implementations report failure through the Equality passed to initialize.
 */
package unnamed;

/** Loads emoji metadata and tells callback when that fails. */
public interface EmojiMetadataLoader {
    void initialize(Equality callback);
}
