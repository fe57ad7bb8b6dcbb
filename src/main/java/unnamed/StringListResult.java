/*
 * Immutable answer object: both fields are final and set once in the constructor, so a result
 * cannot change after getStringList builds it.
 */
package unnamed;

/** The answer to getStringList: the stored text (JSON-encoded lists only) and its encoding. */
public final class StringListResult {
    public final String jsonEncodedValue;
    public final StringListEncoding type;

    public StringListResult(String jsonEncodedValue, StringListEncoding type) {
        this.jsonEncodedValue = jsonEncodedValue;
        this.type = type;
    }
}
