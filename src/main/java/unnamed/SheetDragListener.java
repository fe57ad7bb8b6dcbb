/*
 * Tracks a vertical drag on the touched view and stores the accumulated upward offset in a shared
 * FloatHolder. The offset drives the sheet's visibility, alpha, scale and translation. startY and
 * dragOffset are FloatHolders so their state survives between touch events. On release, an offset
 * at or beyond dismissDistance dismisses the preview, and the offset is then reset. The listener
 * always returns false, so the view's own touch handling still receives every event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import dev.ellenex.osmosis.ui.MainActivity;

/**
 * Pull-up gesture at the end of the grid: dragging past the threshold
 * calls {@code dismissPreview()} on the activity, otherwise the sheet fades out.
 */
public final class SheetDragListener implements View.OnTouchListener {

    /**
     * Holds the last Y seen. It is updated on each move, so dy is the change since the previous
     * event, not since DOWN.
     */
    public final FloatHolder startY;
    public final FloatHolder dragOffset;
    public final MainActivity activity;
    public final float dismissDistance;
    public final View sheet;

    public SheetDragListener(FloatHolder startY, FloatHolder dragOffset, MainActivity activity, float dismissDistance, View sheet) {
        this.startY = startY;
        this.dragOffset = dragOffset;
        this.activity = activity;
        this.dismissDistance = dismissDistance;
        this.sheet = sheet;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        FloatHolder startY = this.startY;
        FloatHolder dragOffset = this.dragOffset;
        MainActivity activity = this.activity;
        float dismissDistance = this.dismissDistance;
        View sheet = this.sheet;
        boolean relation = false;
        int maskedAction = event.getActionMasked();

        if (maskedAction == MotionEvent.ACTION_DOWN) {
            startY.value = event.getY();
            dragOffset.value = 0.0f;
        } else if (maskedAction != MotionEvent.ACTION_MOVE) {
            if (maskedAction == MotionEvent.ACTION_UP || maskedAction == MotionEvent.ACTION_CANCEL) {
                // A locked sheet neither fades nor dismisses. An unlocked sheet below the
                // threshold fades over 150 ms, and CompletionRunnable(12, sheet) runs at the end.
                if (activity.sheetLocked || dragOffset.value < dismissDistance) {
                    if (!activity.sheetLocked) {
                        sheet.animate().alpha(0.0f).setDuration(150L).withEndAction(new CompletionRunnable(12, sheet)).start();
                    }
                } else {
                    activity.dismissPreview();
                }
                // Reset on every release so the next gesture starts from zero.
                dragOffset.value = 0.0f;
            }
        } else {
            // A positive dy means the finger moved up, because Y decreased.
            float dy = startY.value - event.getY();
            startY.value = event.getY();

            CameraLink cameraLink = activity.cameraLink;
            // Upward drags can add to the offset only when the camera link exists, is ready and
            // the sheet is unlocked.
            if (cameraLink != null && cameraLink.ready) {
                relation = true;
            }
            if (activity.sheetLocked || !relation) {
                // In this mode the offset never grows. A downward move shrinks an existing offset,
                // with a floor of zero.
                if (dragOffset.value <= 0.0f || dy >= 0.0f) {
                    // Do not accumulate at the top.
                } else {
                    dragOffset.value = Math.max(0.0f, dragOffset.value + dy);
                }
            } else {
                View grid = activity.grid;
                if (grid == null) {
                    Equality.throwUninitialized("grid");
                    throw null;
                }
                // The offset grows only when the grid is at its end and the finger moves up,
                // capped at 1.4 times dismissDistance (a distance of 200 gives a cap of 280).
                // Otherwise a downward move shrinks it.
                if (grid.canScrollVertically(1) || dy <= 0.0f) {
                    if (dragOffset.value > 0.0f && dy < 0.0f) {
                        dragOffset.value = Math.max(0.0f, dragOffset.value + dy);
                    }
                } else {
                    dragOffset.value = Math.min(dragOffset.value + dy, dismissDistance * 1.4f);
                }
            }
            if (!activity.sheetLocked) {
                // Progress is the offset divided by the distance, clamped to [0,1]. For example,
                // offset 100 with distance 200 gives alpha 0.5, scale 0.8 and translationY 50.
                float progress = CharUtil.coerceInFloat(dragOffset.value / dismissDistance, 0.0f, 1.0f);
                if (progress <= 0.0f) {
                    sheet.setVisibility(View.GONE);
                } else {
                    sheet.setVisibility(View.VISIBLE);
                    sheet.setAlpha(progress);
                    sheet.setScaleX(progress * 0.4f + 0.6f);
                    sheet.setScaleY(sheet.getScaleX());
                    sheet.setTranslationY((1.0f - progress) * dismissDistance * 0.5f);
                }
            }
        }
        return false;
    }
}
