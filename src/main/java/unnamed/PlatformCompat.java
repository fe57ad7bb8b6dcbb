package unnamed;

import android.app.ActivityManager;
import android.graphics.ImageDecoder;
import android.view.WindowManager;

public abstract class PlatformCompat
{
    /**
     * Static helpers for a task description, the ImageDecoder allocator and the window's
     * display-cutout mode.
     */
    public static ActivityManager.TaskDescription taskDescription(final String s, final int n) {
        // The arguments are label, icon resource and primary colour; passing 0 as the icon
        // resource sets no icon.
        return new ActivityManager.TaskDescription(s, 0, n);
    }
    
    public static void setSoftwareAllocator(final ImageDecoder imageDecoder) {
        // 1 is ImageDecoder.ALLOCATOR_SOFTWARE, so decoded bitmaps are allocated in software
        // memory.
        imageDecoder.setAllocator(1);
    }
    
    public static void setShortEdgesCutout(final WindowManager.LayoutParams layoutParams) {
        // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, and 3 below is
        // LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS.
        layoutParams.layoutInDisplayCutoutMode = 1;
    }
    
    public static void setAlwaysCutout(final WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 3;
    }
}
