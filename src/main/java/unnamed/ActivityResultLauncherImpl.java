/*
 * Launches a registered activity-result request through a shared registry. launch looks up the
 * request code stored under this launcher's key, adds the key to the registry's launched list, and
 * passes the code, the contract and the input (cast to Intent) to the registry's onLaunch. A key
 * with no request code yields an IllegalStateException that names the contract and the input.
 */
package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ActivityResultLauncherImpl extends ActivityResultLauncher {
    public final ActivityResultRegistry registry;
    public final String key;
    public final ActivityResultContract contract;

    public ActivityResultLauncherImpl(ActivityResultRegistry registry, String key, ActivityResultContract contract) {
        super(0);
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    public final void launch(Object input) {
        ActivityResultRegistry registry = this.registry;
        LinkedHashMap mKeyToRc = registry.keyToRequestCode;
        ArrayList mLaunchedKeys = registry.launchedKeys;
        String str = this.key;

        Object obj = mKeyToRc.get(str);
        ActivityResultContract contract = this.contract;

        if (obj != null) {
            int intValue = ((Number) obj).intValue();
            mLaunchedKeys.add(str);
            try {
                registry.onLaunch(intValue, contract, (Intent) input);
                return;
            } catch (Exception e) {
                // Dropping the key again means a launch that throws leaves the launched list as it
                // was before the call.
                mLaunchedKeys.remove(str);
                throw e;
            }
        }

        StringBuilder sb = new StringBuilder("Attempting to launch an unregistered ActivityResultLauncher with contract ");
        sb.append(contract);
        sb.append(" and input ");
        sb.append(input);
        sb.append(". You must ensure the ActivityResultLauncher is registered before calling launch().");

        throw new IllegalStateException(sb.toString().toString());
    }
}
