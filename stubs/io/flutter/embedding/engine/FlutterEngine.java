// Stand-in for the Flutter engine: holds the activity's context; the channel messenger joins it
// with the code that registers handlers.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.util.HashMap;

import unnamed.MessageBus;

public class FlutterEngine {
    public final Context context;
    /** Carries every channel between the app and Dart. */
    public MessageBus messenger;
    /** Platform-view factories (unnamed.PlatformViewFactory) by view type. */
    public final HashMap<String, Object> viewFactories = new HashMap<>();
    public FlutterRenderer renderer;

    /**
     * Starts no native engine, unlike Flutter's; messenger and renderer stay null until assigned.
     */
    public FlutterEngine(Context context) {
        this.context = context;
    }
}
