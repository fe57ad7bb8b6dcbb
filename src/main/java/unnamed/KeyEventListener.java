/*
 * Callback that takes a KeyEvent and returns a boolean.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyEventListener
{
    boolean onKeyEvent(final KeyEvent event);
}
