/*
 * Runs the host side of one method call on a worker and returns what the call answers. Chunked
 * reading needs a fixed order of calls: kind 1 stores an open stream in the activity's
 * pendingStream, then each kind-2 call reads from that stream until it returns null. Kinds 0 and 3
 * answer a thumbnail of the URI at a default size of 256 or 1280. Any exception leaves create
 * unchanged, even a checked one.
 */
package unnamed;

import android.net.Uri;

import com.galnerex.galnerex_mobile.MainActivity;
import com.galnerex.galnerex_mobile.R;

import java.io.InputStream;
import java.util.Arrays;

/**
 * Host work for one method call, run on the activity's worker. kind 0 answers a JPEG thumbnail,
 * 1 opens a stream, 2 reads the next chunk of it, 3 answers a larger scaled preview. Only allowed
 * URIs are read.
 */
public final class CallWorkerTask implements Supplier {
    public final BridgeCall call;
    public final MainActivity activity;
    public final int kind;

    public CallWorkerTask(BridgeCall call, MainActivity activity, int kind) {
        this.call = call;
        this.activity = activity;
        this.kind = kind;
    }

    public CallWorkerTask(MainActivity activity, BridgeCall call) {
        // This constructor always creates a chunk read (kind 2).
        this(call, activity, 2);
    }

    @Override
    public final Object create() {
        MainActivity a = this.activity;
        try {
            if (this.kind == 2) {
                // Up to "size" bytes (64 KiB by default); null once the stream is exhausted.
                InputStream stream = a.pendingStream;
                // Kind 2 needs no URI check because it only reads the stream opened by an earlier
                // kind-1 call, which was checked.
                if (stream == null) throw new IllegalStateException(a.getString(R.string.no_open_stream));
                int max = intArgument("size", 65536);
                byte[] buffer = new byte[max];
                int n = 0;
                int read;
                while (n < max && (read = stream.read(buffer, n, max - n)) > 0) n += read;
                return n == 0 ? null : Arrays.copyOf(buffer, n);
            }
            Uri uri = Uri.parse((String) call.argument("uri"));
            if (!a.isAllowedUri(uri)) throw new SecurityException(a.getString(R.string.uri_not_allowed));
            if (this.kind == 1) {
                // A stream left open by an earlier call is closed first.
                InputStream previous = a.pendingStream;
                // The field is cleared before close, so a close that throws leaves no stale stream
                // behind.
                a.pendingStream = null;
                if (previous != null) previous.close();
                a.pendingStream = a.getContentResolver().openInputStream(uri);
                return null;
            }
            String type = a.getContentResolver().getType(uri);
            boolean isVideo = type != null && type.startsWith("video/");
            // Kind 0 defaults to 256 and any other kind to 1280; the MIME type decides whether the
            // URI is loaded as a video.
            return a.loadThumbnailBytes(uri, intArgument("size", this.kind == 0 ? 256 : 1280), isVideo);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    private int intArgument(String key, int orElse) {
        Object value = call.argument(key);
        // A missing or non-numeric argument falls back to orElse.
        return value instanceof Number ? ((Number) value).intValue() : orElse;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the original checked exception is
        // rethrown unchanged and unwrapped.
        throw (T) thrown;
    }
}
