package unnamed;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

public final class MediaPreviewProvider implements Supplier {
    public final int index;

    public final MediaPreviewActivity activity;

    public MediaPreviewProvider(MediaPreviewActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    /**
     * Index 0 builds a fetcher from the activity's client; other indexes take one from
     * activity.fetcherProvider, and any index above 1 yields a ThumbnailStore.
     */
    @Override
    public final Object create() {
        int mode = this.index;
        MediaPreviewActivity activity = this.activity;
        switch (mode) {
            case 0:
                return new HttpFetcher(activity.client, new PacketFormatter(24));
            case 1:
                return new FrameGrabber(activity, (HttpFetcher) activity.fetcherProvider.create(), new PacketFormatter(21));
            default:
                return new ThumbnailStore((HttpFetcher) activity.fetcherProvider.create(), new PacketFormatter(22));
        }
    }
}
