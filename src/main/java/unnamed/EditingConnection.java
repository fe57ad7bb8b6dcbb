/*
 * Gives an input method the given Editable through BaseInputConnection and moves the cursor or
 * selection end for arrow keys. Both move methods read the selection end and return false when the
 * text has no selection. Otherwise they pass a target index to moveTo, which either collapses the
 * selection there or keeps its start.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

/** Input connection over the given editable text, with cursor moves for the arrow keys. */
public final class EditingConnection extends BaseInputConnection {
    public final Editable editable;
    public final EditorInfo editorInfo;

    public EditingConnection(View view, Editable editable, EditorInfo editorInfo) {
        // true marks this connection as a full editor, so BaseInputConnection works on the
        // Editable that getEditable returns.
        super(view, true);
        this.editable = editable;
        this.editorInfo = editorInfo;
    }

    @Override
    public Editable getEditable() {
        return editable;
    }

    /** Moves the cursor one character left or right; extend keeps the selection's start. */
    public boolean moveHorizontally(boolean left, boolean extend) {
        Editable text = editable;
        int end = Selection.getSelectionEnd(text);
        // The target is clamped to 0..length. For example, an end of 0 moving left gives max(0,
        // -1) = 0, so the cursor stays where it is and true is still returned.
        return end >= 0 && moveTo(text, Math.max(0, Math.min(text.length(), end + (left ? -1 : 1))), extend);
    }

    /** Moves the cursor to the start (up) or the end (down) of the text; extend keeps the selection's start. */
    public boolean moveVertically(boolean up, boolean extend) {
        Editable text = editable;
        return Selection.getSelectionEnd(text) >= 0 && moveTo(text, up ? 0 : text.length(), extend);
    }

    private boolean moveTo(Editable text, int index, boolean extend) {
        if (extend) {
            Selection.setSelection(text, Selection.getSelectionStart(text), index);
        } else {
            Selection.setSelection(text, index);
        }
        return true;
    }
}
