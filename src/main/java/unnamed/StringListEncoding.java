package unnamed;

/** How a stored string list is encoded. */
public enum StringListEncoding {
    /** The list prefix and the Base64 of a serialized list: readable only by the platform. */
    PLATFORM_ENCODED,
    /** The list prefix, "!" and a JSON array written by Dart. */
    JSON_ENCODED,
    /** A plain string, not a list. */
    UNEXPECTED_STRING
}
