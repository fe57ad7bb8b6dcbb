/*
 * A plain View built with a width, height and kind, which exposes the ImageReader its images come
 * through and a detach hook for stopping them.
 */
package unnamed;

import android.content.Context;
import android.media.ImageReader;
import android.view.View;

/** A view that shows rendered images of the given size and kind. */
public class BaseHoverView extends View {
    public BaseHoverView(Context context, int width, int height, int kind) {
        super(context);
    }

    /** The reader the rendered images arrive through. */
    public ImageReader resource;

    /** Stops taking images from the renderer. */
    public void detach() {
    }
}
