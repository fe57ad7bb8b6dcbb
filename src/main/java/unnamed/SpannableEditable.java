/*
 * SpannableStringBuilder subclass that starts with a copy of the given text's characters and
 * spans.
 */
package unnamed;

import android.text.SpannableStringBuilder;

/** An editable text whose spans of watcherClass are told about changes. */
public final class SpannableEditable extends SpannableStringBuilder {
    public SpannableEditable(Class watcherClass, CharSequence text) {
        super(text);
    }
}
