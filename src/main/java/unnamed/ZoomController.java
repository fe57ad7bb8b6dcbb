package unnamed;

import android.view.View;

/** Zooms the preview's photo view around a point; 1 is the fitted size. */
public final class ZoomController {
    public final View view;

    public ZoomController(View view) {
        this.view = view;
    }

    public boolean isZoomed() {
        return view.getScaleX() > 1f;
    }

    public void resetZoom() {
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    public void zoomTo(float scale, float focusX, float focusY) {
        view.setPivotX(focusX);
        view.setPivotY(focusY);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
