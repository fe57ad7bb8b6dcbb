/*
 * A FrameLayout that holds the engine, its text input plugin, the render surface and an optional
 * hover overlay as public fields. It adds nothing to the FrameLayout constructor beyond being a
 * KeyEventTarget.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

/** The view that shows the engine's output and takes its text input. */
public final class EngineView extends FrameLayout implements KeyEventTarget {
    public TextInputPlugin textInput;
    public FlutterEngine engine;
    /** The surface the engine renders to. */
    public View renderSurface;
    /** The image overlay kept over the surface, null when none. */
    public BaseHoverView hoverView;

    public EngineView(Context context) {
        super(context);
    }
}
