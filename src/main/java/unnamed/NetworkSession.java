/*
 * Registers itself as the callback for an internet network request and keeps the current usable
 * non-camera network in a volatile field. Each open is routed through that network. close must
 * follow construction to release the request.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Route to the share server while a camera network is joined. The camera Wi-Fi has no internet,
 * so an internet network is requested and kept up until close; server connections go through it
 * once it is available, else through the default route.
 */
public final class NetworkSession extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivity;
    public final Network cameraNetwork;
    public volatile Network internet;

    public NetworkSession(Context context, Network cameraNetwork) {
        this.connectivity = context.getSystemService(ConnectivityManager.class);
        this.cameraNetwork = cameraNetwork;
        // Without a camera network the default route already reaches the server.
        if (cameraNetwork != null) {
            connectivity.requestNetwork(new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), this);
        }
    }

    @Override
    public final void onAvailable(Network network) {
        // The camera network is never stored, so server traffic cannot be sent over it.
        if (!network.equals(cameraNetwork)) {
            internet = network;
        }
    }

    @Override
    public final void onLost(Network network) {
        // Only losing the stored network clears it; losing any other network leaves the current
        // one in place.
        if (network.equals(internet)) {
            internet = null;
        }
    }

    public final URLConnection open(URL url) throws IOException {
        // The field is read once into a local, because callbacks may change it between the null
        // check and the call.
        Network network = internet;
        return network != null ? network.openConnection(url) : url.openConnection();
    }

    public final void close() {
        if (cameraNetwork != null) {
            // Only a registered callback is unregistered; unregistering one that was never
            // registered throws IllegalArgumentException.
            connectivity.unregisterNetworkCallback(this);
        }
    }
}
