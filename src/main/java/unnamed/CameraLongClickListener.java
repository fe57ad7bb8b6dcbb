/*
 * Shows an options dialog when a remembered camera in the activity's camera list is long-pressed.
 * The pressed position is looked up in that list, and the dialog's title, two actions and click
 * listener are filled in before it is shown. CameraDialogListener, built with the activity, the
 * camera and 0, handles the chosen action.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MainActivity;

public final class CameraLongClickListener implements AdapterView.OnItemLongClickListener
{
    public final MainActivity activity;
    
    public CameraLongClickListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final MainActivity activity = this.activity;
        final CameraEntry camera = CollectionUtils.getOrNull(position, activity.cameras);
        // A position outside the list or a camera that is not remembered returns false, so the
        // AdapterView treats the long click as unhandled and no dialog appears.
        if (camera == null || !camera.remembered) {
            return false;
        }
        final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        final DialogParams params = (DialogParams)alertDialogBuilder.data;
        final String name = camera.info.name;
        final String label = camera.label;
        // A null label falls back to the camera id, so a camera named Front with label Garage gets
        // the title "Front  (Garage)", with two spaces before the parenthesis.
        params.title = name + "  (" + (label == null ? camera.id : label) + ")";
        final CharSequence[] items = new String[] { activity.getString(R.string.reenter_wifi_password), activity.getString(R.string.forget_camera) };
        final CameraDialogListener listener = new CameraDialogListener(activity, camera, 0);
        params.items = items;
        params.onClickListener = listener;
        alertDialogBuilder.show();
        return true;
    }
}
