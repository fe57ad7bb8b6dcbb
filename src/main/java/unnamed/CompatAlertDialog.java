/*
 * An AlertDialog whose theme comes from the context when none is given. Its DialogController
 * pushes the stored content into the platform dialog in onCreate.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

/**
 * The app's alert dialog. AlertDialogBuilder fills its controller; the content goes to the
 * platform dialog when the dialog is first shown.
 */
public final class CompatAlertDialog extends AlertDialog {
    public final DialogController controller;

    public CompatAlertDialog(Context context, int theme) {
        super(context, resolveTheme(context, theme));
        this.controller = new DialogController(this);
    }

    /** theme when it is a resource id, else the context theme's alertDialogTheme. */
    public static int resolveTheme(Context context, int theme) {
        // A resource id keeps its package in the top byte, so any value from 0x01000000 up is used
        // as is. Example: 0x7F0F0001 shifts to 127 and is kept, while 0 shifts to 0 and the
        // context theme's alertDialogTheme is looked up instead.
        if (((theme >>> 24) & 255) >= 1) {
            return theme;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // install must run before super.onCreate, because that call builds the views from the
        // title, message and view set here.
        controller.install();
        super.onCreate(savedInstanceState);
    }
}
