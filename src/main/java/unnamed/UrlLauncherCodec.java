/*
 * Extends the standard codec with two custom types; each arrives as a list of fields that
 * readValueOfType turns into an options object.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * The codec of the url_launcher channels: the standard values plus 129 a WebViewOptions
 * [enableJavaScript, enableDomStorage, headers] and 130 a BrowserOptions [showTitle].
 */
public final class UrlLauncherCodec extends StandardCallCodec {
    public static final UrlLauncherCodec INSTANCE = new UrlLauncherCodec();

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            // The type byte is signed, so 129 and 130 need casts; as bytes they are -127 and -126.
            case (byte) 129: {
                // fields is read with the standard codec, so a missing or wrongly typed entry
                // fails with an index or cast exception.
                List fields = (List) readValue(buffer);
                return new WebViewOptions((Boolean) fields.get(0), (Boolean) fields.get(1), (Map<String, String>) fields.get(2));
            }
            case (byte) 130:
                return new BrowserOptions((Boolean) ((List) readValue(buffer)).get(0));
            default:
                // Every other type code is left to the standard codec.
                return super.readValueOfType(type, buffer);
        }
    }
}
