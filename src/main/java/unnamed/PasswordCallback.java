/*
 * Passes a typed password through the activity in a fixed order: save it for the network first,
 * then record the network and password on the activity, and only then attempt the join.
 */
package unnamed;

import dev.ellenex.osmosis.ui.MainActivity;

/** Gets the Wi-Fi password typed for network. Kind 0 saves it and joins the network with it. */
public final class PasswordCallback {
    public final MainActivity activity;
    public final String network;
    public final int kind;

    public PasswordCallback(MainActivity activity, String network, int kind) {
        this.activity = activity;
        this.network = network;
        this.kind = kind;
    }

    public void onPassword(String password) {
        activity.savePassword(network, password);
        activity.wifiPassword = password;
        activity.wifiSsid = network;
        activity.joinWifi(network, password);
    }
}
