package unnamed;

import dev.ellenex.osmosis.ui.MainActivity;

/**
 * Work started when the camera's Wi-Fi link is up (or back). generation is the activity's
 * sessionCounter value at the start; a task whose generation is no longer current does nothing.
 * Kind 1 opens the datalink to the camera; once it is up, the grid lists the camera's media.
 */
public final class WifiTask implements Runnable {
    public final int generation;
    public final int kind;
    public final MainActivity activity;

    public WifiTask(int generation, int kind, MainActivity activity) {
        this.generation = generation;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.sessionCounter.get() != generation || activity.isClosing) {
            return;
        }
        activity.connectLink();
    }
}
