/*
 * Issues plain HTTP requests against a host that can be changed at runtime and reduces each
 * response to a status code, a content length or a byte array. Every request is built by
 * openConnection, and each caller disconnects it in finally. Failures while exchanging with the
 * server become -1 or null rather than exceptions.
 */
package unnamed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class HttpFetcher {
    /**
     * volatile so a host assigned on one thread is seen by requests built on another; it is read
     * again for each URL.
     */
    public volatile String host;
    public final NextFunction httpLogger;

    public HttpFetcher(String host, NextFunction httpLogger) {
        this.host = host;
        this.httpLogger = httpLogger;
    }

    /** Lightweight HEAD: returns just the status code (or -1 on error). */
    public final int getStatusCode(String path) {
        // openConnection runs outside the try, so errors it rethrows reach the caller; only
        // failures while getting the response are logged and mapped to -1.
        HttpURLConnection connection = openConnection(-1L, path, "HEAD");
        try {
            return connection.getResponseCode();
        } catch (Exception e) {
            httpLogger.invoke("HEAD " + path + " ERR " + e.getClass().getSimpleName() + ": " + e.getMessage());
            return -1;
        } finally {
            connection.disconnect();
        }
    }

    /** HEAD request: the resource's Content-Length, or -1 when unknown/unreachable. */
    public final long getContentLength(String path) {
        HttpURLConnection connection = openConnection(-1L, path, "HEAD");
        try {
            int responseCode = connection.getResponseCode();
            // Only 2xx responses count; e.g. 404 or 301 yields -1, as does a missing or
            // unparseable header.
            if (200 > responseCode || responseCode >= 300) {
                return -1L;
            }
            String headerField = connection.getHeaderField("Content-Length");
            if (headerField == null) {
                return -1L;
            }
            Long length = NumberParser.parseLong(headerField);
            return length != null ? length.longValue() : -1L;
        } catch (Exception e) {
            return -1L;
        } finally {
            connection.disconnect();
        }
    }

    /** Downloads a resource fully into memory, or null on a non-2xx response or an exception. */
    public final byte[] download(String path) {
        HttpURLConnection connection = openConnection(-1L, path, "GET");
        try {
            int responseCode = connection.getResponseCode();
            if (200 <= responseCode && responseCode < 300) {
                InputStream inputStream = connection.getInputStream();
                byte[] bytes;
                try {
                    inputStream.getClass();
                    bytes = MediaStoreQuery.readBytes(inputStream);
                } catch (Throwable th) {
                    Closeables.closeFinally(inputStream, th);
                    throw th;
                }
                inputStream.close();
                return bytes;
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Connect timeout is 5 s and read timeout 20 s. A Range header is sent only for rangeStart
     * above 0, e.g. 1024 gives bytes=1024-; the callers here all pass -1. Checked exceptions leave
     * unchecked through sneakyThrow.
     */
    public final HttpURLConnection openConnection(long rangeStart, String path, String method) {
        try {
            URLConnection urlConnection = new URL(Strings.concat("http://", this.host, path)).openConnection();
            urlConnection.getClass();
            HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(20000);
            httpURLConnection.setRequestMethod(method);
            httpURLConnection.setRequestProperty("Accept", "*/*");
            if (rangeStart > 0) {
                httpURLConnection.setRequestProperty("Range", "bytes=" + rangeStart + '-');
            }
            return httpURLConnection;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
