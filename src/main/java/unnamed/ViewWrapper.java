/*
 * Adapter exposing a view to the platform-view host; getView returns it unchanged and dispose
 * releases only what kind 1 needs.
 */
package unnamed;

import android.view.View;
import android.widget.VideoView;

/**
 * A plain View as a PlatformView. kind 1 holds a VideoView, whose playback stops on dispose.
 */
public final class ViewWrapper implements PlatformView {
    public final View view;
    public final int kind;

    public ViewWrapper(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final View getView() {
        return view;
    }

    @Override
    public final void dispose() {
        // The cast holds only when a kind 1 wrapper was given a VideoView; other kinds leave the
        // view untouched.
        if (kind == 1) ((VideoView) view).stopPlayback();
    }
}
