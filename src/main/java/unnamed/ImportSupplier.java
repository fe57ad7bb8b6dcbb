package unnamed;

import com.galnerex.galnerex_mobile.MainActivity;

/**
 * Answers the media imported in one camera session (kind 1, the only kind), as loadShareEntries
 * lists them.
 */
public final class ImportSupplier implements Supplier {
    public final String session;
    public final MainActivity activity;

    public ImportSupplier(String session, MainActivity activity, int kind) {
        this.session = session;
        this.activity = activity;
    }

    @Override
    public final Object create() {
        return activity.loadShareEntries(session);
    }
}
