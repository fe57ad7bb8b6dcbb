package unnamed;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Buffers a message's wire-format bytes for a stream; position counts the bytes not yet flushed.
 */
public final class WireOutput {
    public static final Logger logger = Logger.getLogger(WireOutput.class.getName());
    public final CodedOutputStream output;
    public final byte[] buffer;
    public int position;
    /** The writer that writes through this output. */
    public CodedWriter owner;

    public WireOutput(CodedOutputStream output, int bufferSize) {
        this.output = output;
        this.buffer = new byte[bufferSize];
    }

    public void flush() throws IOException {
        output.write(buffer, 0, position);
        position = 0;
    }

    /** Writes the tag of fieldNumber with wireType as a varint. */
    public void writeTag(int fieldNumber, int wireType) throws IOException {
        if (buffer.length - position < 5) {
            flush();
        }
        int tag = (fieldNumber << 3) | wireType;
        while ((tag & ~0x7F) != 0) {
            buffer[position++] = (byte) ((tag & 0x7F) | 0x80);
            tag >>>= 7;
        }
        buffer[position++] = (byte) tag;
    }

    /** The size of fieldNumber's tag. */
    public static int computeTagSize(int fieldNumber) {
        return computeUInt64SizeNoTag((long) fieldNumber << 3);
    }

    /** The size of field fieldNumber holding bytes: tag, length and the bytes. */
    public static int computeBytesSize(int fieldNumber, ByteStringLite bytes) {
        return computeTagSize(fieldNumber) + computeUInt64SizeNoTag(bytes.size()) + bytes.size();
    }

    /** The size of value as a varint. */
    public static int computeUInt64SizeNoTag(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }

    public void writeFixed32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, 5);
        writeLittleEndian(value, 4);
    }

    public void writeFixed64(long value, int fieldNumber) throws IOException {
        writeTag(fieldNumber, 1);
        writeLittleEndian(value, 8);
    }

    public void writeUInt64(long value, int fieldNumber) throws IOException {
        writeTag(fieldNumber, 0);
        writeVarint(value);
    }

    public void writeBytes(int fieldNumber, ByteStringLite bytes) throws IOException {
        writeTag(fieldNumber, 2);
        writeVarint(bytes.size());
        flush();
        output.write(bytes.bytes);
    }

    private void writeByte(int b) throws IOException {
        if (position == buffer.length) {
            flush();
        }
        buffer[position++] = (byte) b;
    }

    private void writeVarint(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    private void writeLittleEndian(long value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            writeByte((int) (value >> 8 * i));
        }
    }
}
