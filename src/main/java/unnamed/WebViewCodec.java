package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * The webview channels' codec: standard values as usual, any other object as type 128 and its
 * identifier in the registrar's instances.
 */
public final class WebViewCodec extends StandardCallCodec {
    public final ApiContext registrar;

    public WebViewCodec(ApiContext registrar) {
        this.registrar = registrar;
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null || value instanceof Boolean || value instanceof Number || value instanceof String
                || value instanceof byte[] || value instanceof List || value instanceof Map) {
            super.writeValue(stream, value);
            return;
        }
        stream.write(128);
        super.writeValue(stream, registrar.instanceManager.identifierOf(value));
    }

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        if ((type & 0xff) == 128) {
            return registrar.instanceManager.find(((Number) readValue(buffer)).longValue());
        }
        return super.readValueOfType(type, buffer);
    }
}
