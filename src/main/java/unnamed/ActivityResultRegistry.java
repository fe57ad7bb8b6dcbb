/*
 * Subclasses start a contract's request under an integer code in onLaunch; keyToRequestCode maps
 * keys to codes in insertion order, and launchedKeys lists the keys launched.
 */
package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** The activity result registry: request codes by key and the keys launched. */
public abstract class ActivityResultRegistry {
    public final LinkedHashMap keyToRequestCode = new LinkedHashMap();
    public final ArrayList launchedKeys = new ArrayList();

    /** Starts the contract's request for input under request code requestCode. */
    public abstract void onLaunch(int requestCode, ActivityResultContract contract, Intent input);
}
