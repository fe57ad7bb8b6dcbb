/*
 * Declares the host side of the preferences calls: typed setters and getters per key, lists in two
 * encodings, and bulk clear, read-all and key listing narrowed by an allow-list. Every method
 * takes PrefsOptions naming the target file, so one implementation can serve several preferences
 * files.
 */
package unnamed;

import java.util.List;
import java.util.Map;

/**
 * The preferences calls Dart makes over the shared_preferences channels. Every call names the
 * preferences file through its options.
 */
public interface PreferencesApi {
    void setBool(String key, boolean value, PrefsOptions options);

    void setString(String key, String value, PrefsOptions options);

    void setLong(String key, long value, PrefsOptions options);

    void setDouble(String key, double value, PrefsOptions options);

    /** Stores a list already encoded by Dart (JSON after the list prefix). */
    void setEncodedStringList(String key, String value, PrefsOptions options);

    /** Stores a list in the older platform encoding. */
    void setPlatformEncodedStringList(String key, List<String> value, PrefsOptions options);

    /**
     * The getters use boxed or reference return types, which leaves room for null results.
     */
    String getString(String key, PrefsOptions options);

    Boolean getBool(String key, PrefsOptions options);

    Double getDouble(String key, PrefsOptions options);

    Long getLong(String key, PrefsOptions options);

    /**
     * Reads back a list written in the older encoding by setPlatformEncodedStringList.
     */
    List<String> getPlatformEncodedStringList(String key, PrefsOptions options);

    /** How the list under key is stored, or null when the key is absent. */
    StringListResult getStringList(String key, PrefsOptions options);

    /** Removes the allowed keys; a null allow-list means every key of a supported type. */
    void clear(List<String> allowList, PrefsOptions options);

    /**
     * Returns the entries as key to value, narrowed by allowList in the same way as clear and
     * getKeys.
     */
    Map<String, Object> getAll(List<String> allowList, PrefsOptions options);

    List<String> getKeys(List<String> allowList, PrefsOptions options);
}
