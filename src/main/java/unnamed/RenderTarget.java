/*
 * Contract for a resizable render surface: it exposes its id, its size and its Surface, and it has
 * release.
 */
package unnamed;

import android.view.Surface;

/** A surface that a platform view renders into. */
public interface RenderTarget {
    void resize(int width, int height);

    int getWidth();

    int getHeight();

    long getId();

    Surface getSurface();

    void release();
}
