/*
 * Header listener that makes ImageDecoder allocate the bitmap in ordinary memory rather than as a
 * hardware bitmap, so its pixels can be read or changed.
 */
package unnamed;

import android.graphics.ImageDecoder;

/** Decodes into software memory, so the bitmap can be read back. */
public final class SoftwareAllocator implements ImageDecoder.OnHeaderDecodedListener {
    public SoftwareAllocator(CodedWriter decoder) {
    }

    @Override
    public void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
