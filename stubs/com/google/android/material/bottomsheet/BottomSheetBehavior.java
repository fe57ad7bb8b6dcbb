// Stand-in for Material's BottomSheetBehavior: only the members the files call.
package com.google.android.material.bottomsheet;

import unnamed.SheetBackground;

public class BottomSheetBehavior {
    /** The sheet's background shape drawable. */
    public SheetBackground materialShapeDrawable;
    /** The sheet's state. */
    public int state;
}
