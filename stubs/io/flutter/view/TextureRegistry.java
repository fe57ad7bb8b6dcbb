// Stand-in for the Flutter embedding's TextureRegistry: only its ImageTextureEntry, with the members the files call.
package io.flutter.view;

import android.media.Image;

public interface TextureRegistry {
    interface ImageTextureEntry {
        long id();

        void pushImage(Image image);
    }
}
