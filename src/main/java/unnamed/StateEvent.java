/*
 * Job mutation for ShareJobStore.update that writes state, error and sent into the job JSON.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job mutation for a state change: sets state, and sets or (when null) removes the detail shown
 * as "error" and the byte count "sent".
 */
public final class StateEvent implements NextFunction {
    public final String state;
    public final String detail;
    public final Long sent;

    public StateEvent(String state, String detail, Long sent) {
        this.state = state;
        this.detail = detail;
        this.sent = sent;
    }

    @Override
    public final Object invoke(Object job) {
        JSONObject record = (JSONObject) job;
        try {
            // JSONObject.put with a null value removes the key, so a null detail or sent clears
            // the stored one instead of writing null.
            record.put("state", state).put("error", detail).put("sent", sent);
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, which update lets through.
            throw new IllegalStateException(e);
        }
        return EmptyResult.INSTANCE;
    }
}
