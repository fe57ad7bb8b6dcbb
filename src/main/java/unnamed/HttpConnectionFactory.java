package unnamed;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the share client's connections through the NetworkSession held in session (kind 1, the
 * only kind), or the default route while none is held.
 */
public final class HttpConnectionFactory {
    public final ObjectRef session;

    public HttpConnectionFactory(ObjectRef session, int kind) {
        this.session = session;
    }

    public final URLConnection open(URL url) throws IOException {
        NetworkSession network = (NetworkSession) session.value;
        return network != null ? network.open(url) : url.openConnection();
    }
}
