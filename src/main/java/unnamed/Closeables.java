/*
 * Helpers for closing a resource at the end of a use block and for reading a file as text, plus
 * the NONE marker.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/**
 * Helpers for closing resources.
 */
public final class Closeables {
    /** Stands for "no value" in an atomic reference. */
    public static final Marker NONE = new Marker("NONE", 0);

    private Closeables() {}

    /**
     * Closes the resource at the end of a use block. When the block failed with cause, a failure
     * to close is added to cause as suppressed instead of being thrown.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        // A null resource is skipped.
        if (closeable == null) return;
        if (cause == null) {
            // With no earlier failure, an exception from close propagates to the caller.
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            // Any Throwable, including an Error, is attached so that the block's own failure stays
            // the one thrown.
            cause.addSuppressed(t);
        }
    }

    /**
     * The whole file as UTF-8 text.
     */
    public static String readText(File file) {
        // The whole file is read into memory at once.
        return FilesKt.readText(file, Charsets.UTF_8);
    }
}
