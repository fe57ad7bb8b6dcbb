/*
 * Extends the standard message codec with three custom type tags. Each custom value is written as
 * its tag byte followed by an ordinary value, an int or a list. It is read back by reading that
 * value and rebuilding the object. All other tags and objects go to the standard codec.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * The codec of the shared-preferences channels: the standard values plus 129 a
 * StringListEncoding (its ordinal), 130 PrefsOptions [fileName, useDataStore] and 131 a
 * StringListResult [jsonEncodedValue, type].
 */
public final class PrefsCodec extends StandardCallCodec {
    public static final PrefsCodec INSTANCE = new PrefsCodec();

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            // The ordinal indexes StringListEncoding.values(), so the enum's declaration order
            // fixes the wire numbers; a null ordinal stays null.
            case (byte) 129: {
                Object ordinal = readValue(buffer);
                return ordinal == null ? null : StringListEncoding.values()[((Number) ordinal).intValue()];
            }
            case (byte) 130:
                // Only the first list entry, the file name, is read; any further entries are
                // ignored.
                return new PrefsOptions((String) ((List) readValue(buffer)).get(0));
            case (byte) 131: {
                // The second entry is read through tag 129, so it already arrives as a
                // StringListEncoding.
                List fields = (List) readValue(buffer);
                return new StringListResult((String) fields.get(0), (StringListEncoding) fields.get(1));
            }
            default:
                return super.readValueOfType(type, buffer);
        }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value instanceof StringListEncoding) {
            stream.write(129);
            writeValue(stream, ((StringListEncoding) value).ordinal());
        } else if (value instanceof PrefsOptions) {
            stream.write(130);
            // Written as a two-element list whose second entry is always false.
            writeValue(stream, Arrays.asList(((PrefsOptions) value).fileName, false));
        } else if (value instanceof StringListResult) {
            StringListResult result = (StringListResult) value;
            stream.write(131);
            // The type entry is a StringListEncoding, so writing the list recurses into the tag
            // 129 branch above.
            writeValue(stream, Arrays.asList(result.jsonEncodedValue, result.type));
        } else {
            super.writeValue(stream, value);
        }
    }
}
