package unnamed;

import android.os.Trace;

import java.util.regex.Pattern;

/** Static helpers of the share client, the camera download and the startup initializer. */
public final class Helpers {
    private static final Pattern UUID = Pattern.compile("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}");

    /** Returns id unchanged when it is a UUID; otherwise throws IllegalArgumentException. */
    public static String requireUuid(String id) {
        if (!UUID.matcher(id).matches()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        return id;
    }

    /** The item's URL path on the camera's HTTP server, such as "/v2?storage=1&path=/DCIM/a.mp4". */
    public static String remotePath(MediaItem item) {
        return MediaImportCodec.buildStoragePath(item.path, item.storage);
    }

    public static boolean isTraceEnabled() {
        return Trace.isEnabled();
    }

    /** Trace section names are limited to 127 characters. */
    public static String traceSectionName(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
