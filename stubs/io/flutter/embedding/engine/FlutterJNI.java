// Stand-in for the Flutter embedding's FlutterJNI: there is no native engine, so calls go nowhere.
package io.flutter.embedding.engine;

import unnamed.SemanticAction;

public class FlutterJNI {
    /**
     * Drops the action, where Flutter's FlutterJNI forwards it to the native engine.
     */
    public void dispatchSemanticsAction(int nodeId, SemanticAction action) {
    }

    public void dispatchSemanticsAction(int nodeId, SemanticAction action, Object args) {
    }

    /** Whether the engine renders in software; no engine runs here. */
    public boolean getIsSoftwareRenderingEnabled() {
        return false;
    }

    /** A vsync came delay ns late; frames come every refreshPeriod ns. */
    public void onVsync(long delay, long refreshPeriod, long cookie) {
    }
}
