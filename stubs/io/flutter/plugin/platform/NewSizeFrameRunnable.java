// Stand-in for the Flutter embedding's platform-view task run once a frame of the view's new size
// is available, posted a little after the redraw that follows a resize.
package io.flutter.plugin.platform;

public class NewSizeFrameRunnable implements Runnable {
    @Override
    public void run() {
    }
}
