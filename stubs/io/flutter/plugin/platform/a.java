// Stand-in for the Flutter embedding's platform-view task posted after a redraw (obfuscated name).
package io.flutter.plugin.platform;

public class a implements Runnable {
    @Override
    public void run() {
    }
}
