/*
 * Applies data from a stored JSONObject payload to a JSONObject receiver in place, according to
 * the mode. Mode 0 either checks that an existing record agrees with the payload or copies payload
 * fields into a new one, then adds cameraUrl and a default state. Any other mode copies the server
 * id and share details. Both branches return EmptyResult.INSTANCE, and every Throwable is rethrown
 * unchecked.
 */
package unnamed;


import java.util.List;

import org.json.JSONObject;

public final class ShareRequestMapper implements NextFunction {
    public final int mode;
    public final JSONObject payload;

    public ShareRequestMapper(JSONObject payload, int mode) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object receiver) {
        try {
            switch (this.mode) {
                case 0:
                    JSONObject receiverJson = (JSONObject) receiver;

                    // A receiver that has "origin" counts as existing, and each listed key must
                    // match through optString, so a key missing on both sides compares "" to ""
                    // and passes; a mismatch goes to Check.fail and returns null.
                    if (receiverJson.has("origin")) {
                        List<String> mandatoryKeys = ListUtils.listOf(new String[]{"origin", "name", "size", "width", "height", "source", "cameraMac", "cameraPath"});
                        for (String key : mandatoryKeys) {
                            if (!Equality.areEqual(receiverJson.optString(key), this.payload.optString(key))) {
                                Check.fail("Failed requirement.");
                                return null;
                            }
                        }
                    } else {
                        List<String> optionalKeys = ListUtils.listOf(new String[]{"origin", "name", "size", "width", "height", "source", "uri", "cameraMac", "cameraPath"});
                        for (String key : optionalKeys) {
                            // Only keys present in the payload are copied, and they overwrite
                            // receiver values; "uri" is copied here but is not compared in the
                            // branch above.
                            if (this.payload.has(key)) {
                                receiverJson.put(key, this.payload.get(key));
                            }
                        }
                    }

                    if (this.payload.has("cameraUrl")) {
                        receiverJson.put("cameraUrl", this.payload.getString("cameraUrl"));
                    }

                    // State is only defaulted, so a receiver that already holds a state keeps it.
                    if (!receiverJson.has("state")) {
                        receiverJson.put("state", "queued");
                    }

                    return EmptyResult.INSTANCE;

                default:
                    JSONObject receiverObj = (JSONObject) receiver;

                    // getJSONObject and getString throw JSONException when "share", "id" or a
                    // share field is missing, and any fields put before the failure stay on the
                    // receiver.
                    JSONObject shareObj = this.payload.getJSONObject("share");
                    receiverObj.put("serverId", this.payload.getString("id"))
                            .put("shareUrl", shareObj.getString("url"))
                            .put("title", shareObj.getString("title"))
                            .put("expiresAt", shareObj.getString("expiresAt"));

                    return EmptyResult.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked, so the original throwable propagates unchanged
        // whether it is checked or not.
        throw (T) thrown;
    }
}
