/*
 * Wraps a FileOutputStream as an OutputStream that can be handed out without giving away the right
 * to close the file. Writes and flush go straight through, and the owner of the FileOutputStream
 * must close it.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class OutputStreamSink extends OutputStream {
    public final FileOutputStream stream;

    public OutputStreamSink(FileOutputStream stream) {
        this.stream = stream;
    }

    // Leaves the underlying stream open.
    @Override
    public final void close() {
    }

    @Override
    public final void flush() throws IOException {
        stream.flush();
    }

    @Override
    public final void write(byte[] b) throws IOException {
        // getClass() makes a null array fail with NullPointerException here, before the stream is
        // reached.
        b.getClass();
        stream.write(b);
    }

    @Override
    public final void write(int b) throws IOException {
        stream.write(b);
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        b.getClass();
        stream.write(b, off, len);
    }
}
