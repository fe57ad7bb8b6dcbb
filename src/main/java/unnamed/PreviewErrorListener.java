/*
 * Handles a MediaPlayer error during a preview by moving MediaPreviewActivity on to its next
 * candidate URL. Once the last candidate fails, it shows an error message instead. It shares
 * candidateIndex with the activity and advances it before each retry.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

public final class PreviewErrorListener implements MediaPlayer.OnErrorListener {
    public final MediaPreviewActivity activity;
    public final String candidateUrl;

    public PreviewErrorListener(MediaPreviewActivity activity, String candidateUrl) {
        this.activity = activity;
        this.candidateUrl = candidateUrl;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        MediaPreviewActivity activity = this.activity;
        // The candidate number is logged one-based: index 0 of 3 candidates prints 1/3.
        Log.i("Osmosis", "preview ERROR what=" + what + " extra=" + extra + " (candidate " + (activity.candidateIndex + 1) + "/" + activity.candidates.size() + ": " + this.candidateUrl + ")");
        // With 3 candidates at index 1, the index becomes 2 and that URL plays. At index 2, the
        // error message is shown.
        if (activity.candidateIndex < activity.candidates.size() - 1) {
            ++activity.candidateIndex;
            Log.i("Osmosis", "preview falling back to " + activity.candidates.get(activity.candidateIndex));
            activity.playCandidate(activity.candidates.get(activity.candidateIndex));
        } else {
            String message = this.activity.getString(R.string.cant_play_clip, new Object[]{what, extra});
            activity.showError(message);
        }

        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
