/*
 * One Runnable class serves three posted main-thread actions. kind picks the action, and target is
 * cast to the type that action needs, so the pair must match or run throws ClassCastException.
 */
package unnamed;

import android.view.View;

import dev.ellenex.osmosis.integration.QuickShareService;

/**
 * Main-thread step chosen by kind: 12 hides a faded-out view; 15 answers a failed local quick share; 16 stops the
 * quick-share service once no job is left.
 */
public final class CompletionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CompletionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12:
                ((View) target).setVisibility(View.GONE);
                return;
            case 15:
                ((BridgeResult) target).error("quick_share", null, null);
                return;
            case 16:
                ((QuickShareService) target).stopIfIdle();
                return;
            default:
                // Any other kind has no action and throws when the runnable runs.
                throw new IllegalStateException("kind " + kind);
        }
    }
}
