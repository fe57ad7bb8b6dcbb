package unnamed;

import android.media.ImageReader;

/** Hands each new image of the reader to the target's texture. */
public final class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
    public final ImageReaderRenderTarget target;

    public ImageAvailableListener(ImageReaderRenderTarget target) {
        this.target = target;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        target.textureEntry.pushImage(reader.acquireLatestImage());
    }
}
