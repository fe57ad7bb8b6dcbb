/*
 * The kind fixed at construction picks the branch that invoke runs. log forwards its line through
 * the same switch, so it works only for kinds that accept a String.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small functions chosen by kind: 5 ignores a result; 10 and 15 format a byte as two hex digits; 26 marks a quick-share job
 * as cancel requested; 27 marks its photo copy as complete; 17 gives a MediaItem's name, 18 a delete handle as text; 21,
 * 22 and 24 write a camera log line.
 */
public final class PacketFormatter implements NextFunction, ErrorLog {
    public final int kind;

    public PacketFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        try {
            switch (kind) {
                case 5:
                    // A webview call's result, which nobody waits for.
                    return EmptyResult.INSTANCE;
                case 26:
                    ((JSONObject) value).put("cancelRequested", true);
                    return EmptyResult.INSTANCE;
                case 27:
                    ((JSONObject) value).put("cached", true);
                    return EmptyResult.INSTANCE;
                case 17:
                    return ((MediaItem) value).name;
                case 18:
                    // String.valueOf also turns null into "null".
                    return String.valueOf(value);
                case 21:
                case 22:
                case 24:
                    dev.ellenex.osmosis.ui.MainActivity.log((String) value);
                    return EmptyResult.INSTANCE;
                case 10:
                case 15:
                    // Formatter treats a negative Byte as unsigned: (byte) -1 gives "ff", and 5
                    // gives "05".
                    return String.format("%02x", (Byte) value);
                default:
                    // An unknown kind fails when invoked, not when constructed.
                    throw new IllegalStateException("kind " + kind);
            }
        } catch (JSONException e) {
            // JSONObject.put declares JSONException, which is rethrown unchecked to fit the invoke
            // signature.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public final void log(String line) {
        invoke(line);
    }
}
