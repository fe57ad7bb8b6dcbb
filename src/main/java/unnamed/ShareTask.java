/*
 * Hands one quick-share job to the service's processShare. The result receiver is passed only when
 * this job is the one requested. A flag says whether the start came from a share intent.
 */
package unnamed;

import android.content.Intent;
import android.net.Network;

import dev.ellenex.osmosis.integration.QuickShareService;

/**
 * Runs one quick-share job on a service worker. Only the job the caller asked for reports to the
 * receiver, and a "share" start ends once the link exists.
 */
public final class ShareTask implements Runnable {
    public final QuickShareService service;
    public final String id;
    public final Network cameraNetwork;
    public final QuickShareResultReceiver receiver;
    public final Intent intent;
    public final String requestedId;

    public ShareTask(QuickShareService service, String id, Network cameraNetwork, QuickShareResultReceiver receiver,
            Intent intent, String requestedId) {
        this.service = service;
        this.id = id;
        this.cameraNetwork = cameraNetwork;
        this.receiver = receiver;
        this.intent = intent;
        this.requestedId = requestedId;
    }

    @Override
    public final void run() {
        // requestedId may be null; id.equals(null) is false, so no receiver is passed then. A null
        // intent or any other action gives false for the flag.
        service.processShare(id, cameraNetwork, id.equals(requestedId) ? receiver : null,
                intent != null && "share".equals(intent.getAction()));
    }
}
