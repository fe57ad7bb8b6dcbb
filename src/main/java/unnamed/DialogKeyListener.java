package unnamed;

import android.content.DialogInterface;

/** A key listener for a dialog built by AlertDialogBuilder. */
public interface DialogKeyListener extends DialogInterface.OnKeyListener {
}
