/*
 * Callback contract for network events: error and message text, link property changes, and loss of
 * the network.
 */
package unnamed;

import android.net.LinkProperties;
import android.net.Network;

public interface NetworkEventListener {
    void onError(String s);

    void onLinkChanged(Network Network, LinkProperties LinkProperties);

    void onLost();
    void onMessage(String s);

}
