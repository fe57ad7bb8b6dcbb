/*
 * Wraps single Android platform calls in static helpers, so callers reach surface transactions,
 * handwriting, back-navigation dispatch, sync fences, package-resolution flags, Bluetooth GATT
 * writes and ImageReader setup through one class. Each helper except noop forwards its arguments
 * to exactly one platform method and keeps no state. The ImageReader helpers each change a builder
 * from newImageReaderBuilder, so they take effect only if called before that builder builds its
 * reader.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class AndroidCompat {

    public static void setCrop(
            SurfaceControl.Transaction transaction, SurfaceControl surface, Rect bounds) {
        transaction.setCrop(surface, bounds);
    }

    public static void disableAutoHandwriting(View surface) {
        surface.setAutoHandwritingEnabled(false);
    }

    /** Registers a {@link OnBackInvokedCallback} back callback with priority PRIORITY_DEFAULT. */
    public static void registerDefaultBackCallback(
            OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    /** Registers a {@link OnBackInvokedCallback} back callback with priority PRIORITY_OVERLAY. */
    public static void registerPriorityBackCallback(
            OnBackInvokedDispatcher dispatcher, android.window.OnBackAnimationCallback callback) {
        // Overlay priority puts this callback ahead of callbacks registered with the default
        // priority.
        dispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    /**
     * Blocks the calling thread with no timeout until the fence signals.
     */
    public static void awaitFence(SyncFence latch) {
        latch.awaitForever();
    }

    public static PackageManager.ResolveInfoFlags defaultResolveFlags() {
        // A value of 0 means no resolve flags are set.
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static void showSurface(SurfaceControl.Builder builder) {
        builder.setHidden(false);
    }

    public static void noop() {}

    public static void writeDescriptor(
            BluetoothGatt gatt, BluetoothGattDescriptor descriptor, byte[] value) {
        gatt.writeDescriptor(descriptor, value);
    }

    public static ImageReader.Builder newImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static OnBackInvokedCallback asBackCallback(Object callback) {
        // Throws ClassCastException if the object does not implement OnBackInvokedCallback.
        return (OnBackInvokedCallback) callback;
    }

    public static void setImageCount(ImageReader.Builder builder) {
        // This helper and setBufferCount set the same limit, so whichever is called last on a
        // builder wins.
        builder.setMaxImages(4);
    }

    public static void setBufferCount(ImageReader.Builder builder) {
        builder.setMaxImages(7);
    }

    public static void setYuvFormat(ImageReader.Builder builder) {
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    public static void setUsage(ImageReader.Builder builder) {
        // Buffers from this reader can be sampled as textures by the GPU.
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }
}
