// Stand-in for Material's ExtendedFloatingActionButton: only the members the files call.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.widget.Button;

/**
 * Extends Button, where Material's ExtendedFloatingActionButton extends MaterialButton.
 */
public class ExtendedFloatingActionButton extends Button {
    public ExtendedFloatingActionButton(Context context) {
        super(context);
    }
}
