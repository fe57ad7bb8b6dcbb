/*
 * Supplies a Surface backed by an ImageReader whose frames go to a Flutter ImageTextureEntry.
 * ImageAvailableListener is registered on each new reader through a Handler bound to the
 * constructing thread. resize() creates the reader, so it must run before getSurface(). release()
 * closes the reader and clears the entry, after which getId() and getSurface() fail. Construction
 * and resizing require API 29 or later.
 */
package unnamed;

import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import io.flutter.view.TextureRegistry.ImageTextureEntry;

public final class ImageReaderRenderTarget implements RenderTarget {
    public ImageReader imageReader;
    public int width;
    public int height;
    public final Handler handler;
    public final ImageAvailableListener imageListener;
    public ImageTextureEntry textureEntry;

    public ImageReaderRenderTarget(ImageTextureEntry entry) {
        width = 0;
        height = 0;
        // new Handler() binds to the calling thread's Looper and throws if that thread has none.
        Handler handler = new Handler();
        this.handler = handler;
        this.imageListener = new ImageAvailableListener(this);
        // Construction fails below API 29 before the texture entry is stored.
        if (Build.VERSION.SDK_INT < 29) {
            throw new UnsupportedOperationException("ImageReaderPlatformViewRenderTarget requires API version 29+");
        }
        this.textureEntry = entry;
    }

    @Override
    public final void resize(int width, int height) {
        // An existing reader of the same size is kept, so repeated resizes with unchanged
        // dimensions do nothing.
        if (this.imageReader != null && this.width == width && this.height == height) {
            return;
        }
        if (this.imageReader != null) {
            // Pushes null so the texture stops referring to images from the reader that is about
            // to close.
            this.textureEntry.pushImage(null);
            this.imageReader.close();
            this.imageReader = null;
        }
        this.width = width;
        this.height = height;
        ImageReader build;
        // API 33 and later build through ImageReader.Builder with AndroidCompat helpers, while 29
        // to 32 use ImageReaderCompat. In both cases the listener is attached before the reader is
        // stored.
        if (Build.VERSION.SDK_INT >= 33) {
            AndroidCompat.noop();
            ImageReader.Builder builder = AndroidCompat.newImageReaderBuilder(this.width, this.height);
            AndroidCompat.setImageCount(builder);
            AndroidCompat.setYuvFormat(builder);
            AndroidCompat.setUsage(builder);
            build = builder.build();
            build.setOnImageAvailableListener(this.imageListener, this.handler);
        } else {
            if (Build.VERSION.SDK_INT < 29) {
                throw new UnsupportedOperationException("ImageReaderPlatformViewRenderTarget requires API version 29+");
            }
            build = ImageReaderCompat.createImageReader(width, height);
            build.setOnImageAvailableListener(this.imageListener, this.handler);
        }
        this.imageReader = build;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final long getId() {
        return textureEntry.id();
    }

    @Override
    public final Surface getSurface() {
        // Throws NullPointerException before the first resize or after release.
        return imageReader.getSurface();
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final void release() {
        if (imageReader != null) {
            textureEntry.pushImage(null);
            imageReader.close();
            imageReader = null;
        }
        // Cleared last, after null has been pushed and the reader closed. The object is unusable
        // afterwards.
        textureEntry = null;
    }
}
