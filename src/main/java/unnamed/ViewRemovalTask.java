/*
 * Listener registered on a renderer. When onRemoved fires, it unregisters itself and runs its
 * completion callback. It then removes the container's hover view, unless that view is the
 * container's current render surface.
 */
package unnamed;

public final class ViewRemovalTask implements UiDisplayListener {
    public final EngineView container;
    
    public final io.flutter.embedding.engine.renderer.FlutterRenderer renderer;
    
    public final CompletionRunnable onDone;
    
    public ViewRemovalTask(final EngineView container, final io.flutter.embedding.engine.renderer.FlutterRenderer renderer, final CompletionRunnable onDone) {
        this.container = container;
        this.renderer = renderer;
        this.onDone = onDone;
    }
    
    @Override
    public final void onStart() {
    }
    
    @Override
    public final void onRemoved() {
        // Unregistering first makes this a one-shot listener: later display events no longer reach
        // it.
        this.renderer.removeIsDisplayingFlutterUiListener(this);
        this.onDone.run();
        // Drop the overlay view only when it is not the active surface.
        if (!(this.container.renderSurface instanceof BaseHoverView)) {
            BaseHoverView hoverView = this.container.hoverView;
            if (hoverView != null) {
                hoverView.detach();
                // The field is read again after detach and is cleaned up only if it is still set.
                hoverView = this.container.hoverView;
                if (hoverView != null) {
                    // The view's resource is closed before the view is removed and the field is
                    // cleared to null, so later checks treat the hover view as gone.
                    hoverView.resource.close();
                    this.container.removeView(this.container.hoverView);
                    this.container.hoverView = null;
                }
            }
        }
    }
}
