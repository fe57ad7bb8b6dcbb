// Stand-in for the Flutter embedding's TextureRegistry.ImageTextureEntry (named by its binary name, as imported).
package io.flutter.view;

import android.media.Image;

public interface TextureRegistry$ImageTextureEntry {
    long id();

    void pushImage(Image image);
}
