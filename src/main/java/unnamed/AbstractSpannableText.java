/*
 * Abstract Spannable base with no members, so subclasses implement every Spannable method.
 */
package unnamed;

import android.text.Spannable;

public abstract class AbstractSpannableText implements Spannable {
}
