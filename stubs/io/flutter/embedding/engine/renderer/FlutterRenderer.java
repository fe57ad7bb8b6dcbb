// Stand-in for the Flutter embedding's FlutterRenderer: only the members the files call.
package io.flutter.embedding.engine.renderer;

import io.flutter.embedding.engine.FlutterJNI;
import unnamed.UiDisplayListener;

public class FlutterRenderer {
    public FlutterJNI jni;

    /**
     * Does nothing, where Flutter's renderer removes the listener from its set.
     */
    public void removeIsDisplayingFlutterUiListener(UiDisplayListener listener) {
    }
}
