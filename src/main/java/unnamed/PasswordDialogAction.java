/*
 * A dialog click listener that reopens the password prompt for the same network on the same
 * activity.
 */
package unnamed;

import android.content.DialogInterface;

import dev.ellenex.osmosis.ui.MainActivity;

/** Dialog button that asks again for the Wi-Fi password of network (kind 2: after a failed join). */
public final class PasswordDialogAction implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String network;
    public final int kind;

    public PasswordDialogAction(MainActivity activity, String network, int kind) {
        this.activity = activity;
        this.network = network;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is ignored. A fresh kind-0 callback means the next password
        // typed is saved and used to join.
        activity.askForPassword(network, new PasswordCallback(activity, network, 0));
    }
}
