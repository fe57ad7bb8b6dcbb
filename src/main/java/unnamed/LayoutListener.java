package unnamed;

import android.app.Activity;

import java.util.function.Consumer;

/** A consumer of one activity's window layouts, remembering the last one it was given. */
public final class LayoutListener {
    public final Activity activity;
    public final Consumer<WindowLayout> consumer;
    public WindowLayout last;

    public LayoutListener(Activity activity, Consumer<WindowLayout> consumer) {
        this.activity = activity;
        this.consumer = consumer;
    }
}
