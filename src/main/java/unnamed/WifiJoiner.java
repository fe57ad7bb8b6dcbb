package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;

import dev.ellenex.osmosis.ui.MainActivity;

/**
 * Joins the camera's Wi-Fi access point (a local network without internet) and remembers what it
 * joined, so a lost network can be joined again.
 */
public final class WifiJoiner {
    public final MainActivity activity;
    public final ConnectivityManager connectivityManager;
    public String ssid;
    public String password;
    public boolean hidden;
    public WifiNetworkCallback callback;

    public WifiJoiner(MainActivity activity) {
        this.activity = activity;
        this.connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** An empty password joins an open network; the result comes to a new WifiNetworkCallback. */
    public void join(String ssid, String password, boolean hidden) {
        release();
        this.ssid = ssid;
        this.password = password;
        this.hidden = hidden;
        WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid).setIsHiddenSsid(hidden);
        if (password != null && password.length() > 0) {
            specifier.setWpa2Passphrase(password);
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build())
                .build();
        MainActivity.log("WiFi: joining " + ssid);
        callback = new WifiNetworkCallback(this);
        connectivityManager.requestNetwork(request, callback);
    }

    /** Leaves the network and unbinds the app from it. */
    public void release() {
        WifiNetworkCallback current = callback;
        callback = null;
        if (current != null) {
            try {
                connectivityManager.unregisterNetworkCallback(current);
            } catch (RuntimeException notRegistered) {
            }
            connectivityManager.bindProcessToNetwork(null);
        }
    }
}
