/*
 * Validates job ids, share-server origins and photo metadata, and unwraps failed result values;
 * the require-style checks throw IllegalArgumentException with "Failed requirement.", the others
 * return a boolean or a normalized value.
 */
package unnamed;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/** Static string checks. */
public final class StringUtils {
    /** Accepts only a job id in lower-case canonical UUID form. */
    public static void requireValidId(String id) {
        // matches needs the whole string to fit, so "0123abcd-0000-1111-2222-333344445555" passes,
        // while upper-case hex, missing hyphens or surrounding braces fail.
        if (!id.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}")) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    /**
     * The share-server origin "scheme://host[:port]" in lower case. Only https is accepted, plain
     * http too in a debuggable build; user info, a path other than "/", a query or a fragment are
     * refused.
     */
    public static String normalizeOrigin(String origin, boolean debuggable) throws URISyntaxException {
        URI uri = new URI(origin);
        // A relative reference has no scheme; turning null into "" lets the scheme test below
        // refuse it instead of throwing NullPointerException.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        String path = uri.getRawPath();
        // getHost is null for opaque or host-less forms, which are refused; a path of exactly "/"
        // is the only non-empty path let through.
        if (!(scheme.equals("https") || debuggable && scheme.equals("http")) || uri.getHost() == null
                || uri.getRawUserInfo() != null || uri.getRawQuery() != null || uri.getRawFragment() != null
                || !(path == null || path.isEmpty() || path.equals("/"))) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        int port = uri.getPort();
        // getPort is -1 when no port was written, so nothing is added then; an origin with an
        // upper-case host, port 8443 and path "/" comes back lower-cased with ":8443" and no
        // trailing slash.
        return scheme + "://" + uri.getHost().toLowerCase(Locale.ROOT) + (port == -1 ? "" : ":" + port);
    }

    /**
     * Photo metadata fit for a quick share: a file name of at most 255 characters without path
     * separators or control characters, a positive size and 2:1 (equirectangular) dimensions.
     */
    public static boolean isValid(int width, int height, long size, String name) {
        // For example 4000×2000 passes while 4000×3000 fails, and height > 0 also rules out 0×0; a
        // name of spaces only fails the trim check.
        return !name.trim().isEmpty() && name.length() <= 255 && name.chars().noneMatch(c -> c == '/' || c == '\\' || c < 0x20)
                && size > 0 && height > 0 && width == 2 * height;
    }

    /** Throws the exception of a failed result value (a FailureWrapper); other values pass. */
    public static void throwOnFailure(Object value) {
        Throwable e = ResultUtils.exceptionOrNull(value);
        // Unchecked throwables are rethrown as they are; a checked one is wrapped in
        // RuntimeException because this method declares no checked exceptions.
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        if (e instanceof Error) {
            throw (Error) e;
        }
        if (e != null) {
            throw new RuntimeException(e);
        }
    }
}
