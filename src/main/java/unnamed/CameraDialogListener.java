/*
 * Acts on the choice made in a remembered camera's menu. Choosing to re-enter the password records
 * the camera and its network name on the activity, then opens the prompt.
 */
package unnamed;

import android.content.DialogInterface;

import dev.ellenex.osmosis.ui.MainActivity;

/**
 * The long-press menu of a remembered camera (kind 0): item 0 asks for its Wi-Fi password again,
 * item 1 forgets the camera.
 */
public final class CameraDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final CameraEntry camera;
    public final int kind;

    public CameraDialogListener(MainActivity activity, CameraEntry camera, int kind) {
        this.activity = activity;
        this.camera = camera;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The network name falls back to the Bluetooth address while the Wi-Fi name is unknown.
        String network = camera.label == null ? camera.id : camera.label;
        if (which == 0) {
            // The selection is stored on the activity before the prompt opens.
            activity.selectedCamera = camera.info;
            activity.apName = network;
            activity.askForPassword(network, new PasswordCallback(activity, network, 0));
        } else {
            activity.forgetCamera(camera);
        }
    }
}
