/*
 * Keeps preferences in an insertion-ordered map, reached through static helpers and a builder. The
 * binary format is not implemented, so parseFrom, computeSerializedSize and writeTo always throw
 * UnsupportedOperationException. Only in-memory building and reading work.
 */
package unnamed;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stored preferences file: values by name. Its binary wire format is not supported here
 * (the app keeps its preferences in SharedPreferences), so reading and writing it throw.
 */
public final class PreferencesProto implements MessageLite {
    public final Map preferences = new LinkedHashMap();

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new PreferencesProto());
    }

    /**
     * Returns the live map itself, so callers fill the message in place.
     */
    public static Map mutablePreferencesMap(PreferencesProto target) {
        return target.preferences;
    }

    public static PreferencesProto parseFrom(InputStream input) {
        throw new UnsupportedOperationException("Preferences file format");
    }

    /**
     * A read-only view over the same map, so later changes made through mutablePreferencesMap show
     * through it.
     */
    public Map getPreferencesMap() {
        return Collections.unmodifiableMap(preferences);
    }

    @Override
    public int computeSerializedSize(Object schema) {
        throw new UnsupportedOperationException("Preferences file format");
    }

    @Override
    public void writeTo(WireOutput output) {
        throw new UnsupportedOperationException("Preferences file format");
    }
}
