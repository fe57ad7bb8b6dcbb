// Stand-in for the Flutter embedding's standard message and method codecs (binary values, calls, envelopes).
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values are a type byte then the data, little-endian: 0 null, 1 true, 2 false, 3 int, 4 long,
 * 6 double (8-aligned), 7 UTF-8 string, 8 bytes, 12 list, 13 map; sizes take 1, 3 or 5 bytes.
 * Subclasses add types from 128 up. Envelopes: 0 then the result, or 1 then code, message,
 * details (and an optional stack trace).
 */
public class StandardCallCodec implements MessageCodec {
    public static final StandardCallCodec INSTANCE = new StandardCallCodec();

    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, message);
        return finish(stream);
    }

    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object value = readValue(message);
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    @Override
    public ByteBuffer encodeMethodCall(BridgeCall call) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, call.method);
        writeValue(stream, call.arguments);
        return finish(stream);
    }

    @Override
    public BridgeCall decodeMethodCall(ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        Object method = readValue(buffer);
        Object arguments = readValue(buffer);
        if (!(method instanceof String) || buffer.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new BridgeCall((String) method, arguments, 19, false);
    }

    @Override
    public ByteBuffer encodeValue(Object value) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(0);
        writeValue(stream, value);
        return finish(stream);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(1);
        writeValue(stream, code);
        writeValue(stream, message);
        writeValue(stream, details);
        return finish(stream);
    }

    @Override
    public ByteBuffer encodeError(String message, String trace) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(1);
        writeValue(stream, "error");
        writeValue(stream, message);
        writeValue(stream, null);
        writeValue(stream, trace);
        return finish(stream);
    }

    @Override
    public Object decodeValue(ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        byte flag = buffer.get();
        if (flag == 0) {
            Object result = readValue(buffer);
            if (!buffer.hasRemaining()) {
                return result;
            }
        } else if (flag == 1) {
            Object code = readValue(buffer);
            Object message = readValue(buffer);
            Object details = readValue(buffer);
            if (buffer.hasRemaining()) {
                readValue(buffer);
            }
            if (code instanceof String && (message == null || message instanceof String) && !buffer.hasRemaining()) {
                throw new RemoteError((String) code, (String) message, details);
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    private static ByteBuffer finish(ByteArrayOutputStream stream) {
        return ByteBuffer.wrap(stream.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void writeSize(ByteArrayOutputStream stream, int size) {
        if (size < 254) {
            stream.write(size);
        } else if (size <= 0xffff) {
            stream.write(254);
            stream.write(size);
            stream.write(size >>> 8);
        } else {
            stream.write(255);
            writeBytes(stream, size, 4);
        }
    }

    private static void writeBytes(ByteArrayOutputStream stream, long value, int count) {
        for (int i = 0; i < count; i++) {
            stream.write((int) (value >>> (8 * i)));
        }
    }

    /** Writes value with its type byte; unsupported types throw IllegalArgumentException. */
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(0);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            stream.write(3);
            writeBytes(stream, ((Number) value).intValue(), 4);
        } else if (value instanceof Long) {
            stream.write(4);
            writeBytes(stream, (Long) value, 8);
        } else if (value instanceof Float || value instanceof Double) {
            stream.write(6);
            while (stream.size() % 8 != 0) {
                stream.write(0);
            }
            writeBytes(stream, Double.doubleToLongBits(((Number) value).doubleValue()), 8);
        } else if (value instanceof String || value instanceof byte[]) {
            byte[] bytes = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value;
            stream.write(value instanceof String ? 7 : 8);
            writeSize(stream, bytes.length);
            stream.write(bytes, 0, bytes.length);
        } else if (value instanceof List) {
            stream.write(12);
            writeSize(stream, ((List) value).size());
            for (Object item : (List) value) {
                writeValue(stream, item);
            }
        } else if (value instanceof Map) {
            stream.write(13);
            writeSize(stream, ((Map) value).size());
            for (Object entry : ((Map) value).entrySet()) {
                writeValue(stream, ((Map.Entry) entry).getKey());
                writeValue(stream, ((Map.Entry) entry).getValue());
            }
        } else {
            // BigInteger, int[], long[] and double[] also end up here and throw, while Flutter's
            // StandardMessageCodec writes them as types 5, 9, 11 and 10.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    protected Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return readValueOfType(buffer.get(), buffer);
    }

    private static int readSize(ByteBuffer buffer) {
        int size = buffer.get() & 0xff;
        if (size == 254) {
            return buffer.getShort() & 0xffff;
        }
        return size == 255 ? buffer.getInt() : size;
    }

    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            case 0:
                return null;
            case 1:
                return Boolean.TRUE;
            case 2:
                return Boolean.FALSE;
            case 3:
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 6:
                while (buffer.position() % 8 != 0) {
                    buffer.get();
                }
                return buffer.getDouble();
            case 7:
            case 8: {
                byte[] bytes = new byte[readSize(buffer)];
                buffer.get(bytes);
                return type == 7 ? new String(bytes, StandardCharsets.UTF_8) : bytes;
            }
            case 12: {
                int size = readSize(buffer);
                List list = new ArrayList(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case 13: {
                int size = readSize(buffer);
                Map map = new HashMap();
                for (int i = 0; i < size; i++) {
                    map.put(readValue(buffer), readValue(buffer));
                }
                return map;
            }
            // Types 5, 9, 10 and 11 also land here and throw "Message corrupted", while Flutter's
            // StandardMessageCodec reads them back as a BigInteger and as int, double and long
            // arrays.
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
