package unnamed;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;

import dev.ellenex.osmosis.ui.MainActivity;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Follows the camera's Wi-Fi network: on link the app is bound to it and told the camera's address
 * (the gateway); a lost network is rejoined after 2 s; a join that fails shows the failure dialog.
 */
public final class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final WifiJoiner joiner;

    public WifiNetworkCallback(WifiJoiner joiner) {
        this.joiner = joiner;
    }

    @Override
    public void onAvailable(Network network) {
        MainActivity activity = joiner.activity;
        joiner.connectivityManager.bindProcessToNetwork(network);
        LinkProperties link = joiner.connectivityManager.getLinkProperties(network);
        String camera = null;
        InetAddress own = null;
        if (link != null) {
            for (RouteInfo route : link.getRoutes()) {
                if (route.hasGateway() && route.getGateway() instanceof Inet4Address) {
                    camera = route.getGateway().getHostAddress();
                }
            }
            for (LinkAddress address : link.getLinkAddresses()) {
                if (address.getAddress() instanceof Inet4Address) {
                    own = address.getAddress();
                }
            }
        }
        activity.handler.post(new FrameUpdate(activity, network, camera, own, 2));
    }

    @Override
    public void onLost(Network network) {
        MainActivity activity = joiner.activity;
        joiner.connectivityManager.bindProcessToNetwork(null);
        activity.wifiConnected = false;
        if (!activity.wifiRejoinPending) {
            activity.wifiRejoinPending = true;
            activity.handler.postDelayed(new MainActivityRunnable(activity, 17, false), 2000L);
        }
    }

    @Override
    public void onUnavailable() {
        MainActivity.log("WiFi: could not join " + joiner.ssid);
        joiner.callback = null;
        joiner.activity.handler.post(new MainActivityRunnable(joiner.activity, 18, false));
    }
}
