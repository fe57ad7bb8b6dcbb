/*
 * Single NextFunction whose behaviour is picked by kind and applied to the stored target. It can
 * format a collection element, forward a string to a camera log or log received datalink packets.
 * It can also stamp an owner id into a JSON object, look up a lowercased key in a map, or rewrap a
 * result for another function. Kinds 0 and 4 return a string; the others return
 * EmptyResult.INSTANCE.
 */
package unnamed;


import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TypedDispatcher implements NextFunction {
    public final int kind;
    public final Object target;

    public TypedDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        EmptyResult result__ = EmptyResult.INSTANCE;
        switch (kind) {
            case 0:
                // Identity check against the target: a collection that contains itself prints the
                // placeholder instead of recursing.
                return obj == (Collection) target ? "(this Collection)" : String.valueOf(obj);
            case 1:
                CameraLink cameraLink = (CameraSession) target;
                String s = (String) obj;
                s.getClass();
                cameraLink.log.invoke(s);
                return result__;
            case 2:
                CameraLink droneDatalinkSession = (DroneDatalinkSession) target;
                List<byte[]> list = (List) obj;
                list.getClass();
                // Logs at most the first three packets, each cut to 24 bytes: a 40-byte packet
                // logs 24 bytes, while a 10-byte one logs all 10.
                for (byte[] bArr : CollectionUtils.take(3, list)) {
                    NextFunction continuation = droneDatalinkSession.log;
                    byte[] copyOfRange = ByteUtil.copyOfRange(bArr, 0, Math.min(24, bArr.length));
                    PacketFormatter predicate = new PacketFormatter(10);
                    continuation.invoke("datalink: rx ".concat(ByteUtil.joinToString(30, predicate, "", copyOfRange)));
                }
                return result__;
            case 3: {
                String ownerId = (String) target;
                JSONObject jSONObject = (JSONObject) obj;
                jSONObject.getClass();
                try {
                    jSONObject.put("ownerId", ownerId);
                } catch (JSONException e) {
                    // JSONException is checked; sneakyThrow rethrows it unchanged, with no throws
                    // clause needed.
                    throw sneakyThrow(e);
                }
                return result__;
            }
            case 4: {
                Map map = (Map) target;
                String key = (String) obj;
                key.getClass();
                // Locale.ROOT keeps case mapping the same in every locale, so "Content-Type"
                // always becomes "content-type"; a key missing from the map returns null.
                key = key.toLowerCase(Locale.ROOT);
                key.getClass();
                return (String) map.get(key);
            }
            default:
                ((NextFunction) target).invoke(new ResultUtils(((ResultUtils) obj).value));
                return result__;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception propagates as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
