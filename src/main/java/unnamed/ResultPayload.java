/*
 * An immutable pair of an activity's result code and its returned intent, kept exactly as
 * received.
 */
package unnamed;

import android.content.Intent;

/** An activity's result: its code and the intent it returned (may be null). */
public final class ResultPayload {
    public final int resultCode;
    public final Intent data;

    public ResultPayload(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
