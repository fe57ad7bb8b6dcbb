/*
 * Builds Editable objects for Android text: if editableClass is set it wraps the text in a
 * SpannableEditable of that class, otherwise it uses the platform default.
 */
package unnamed;

import android.text.Editable;

public final class CustomEditableFactory extends Editable.Factory {
    public static volatile CustomEditableFactory instance;
    public static Class editableClass;
    public static final Object lock = new Object();

    @Override
    public final Editable newEditable(CharSequence charSequence) {
        Class cls = editableClass;
        return cls != null ? new SpannableEditable(cls, charSequence) : super.newEditable(charSequence);
    }
}
