// Stand-in for the Flutter embedding's FlutterRenderer: only the members the files call.
package io.flutter.embedding.engine.renderer;

import io.flutter.embedding.engine.FlutterJNI;
import unnamed.CompletionListener;

public class FlutterRenderer {
    public FlutterJNI jni;

    public void removeIsDisplayingFlutterUiListener(CompletionListener listener) {
    }
}
