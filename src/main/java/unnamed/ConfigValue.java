package unnamed;

/**
 * A configuration value handed to a MediaImportCodec constructor, which keeps none.
 */
public interface ConfigValue {
}
