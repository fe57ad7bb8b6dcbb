package unnamed;

import android.view.KeyEvent;

public final class KeyEventDispatchState {
   public boolean handled;
   public int index;
   public final KeyEvent event;
   public final QuickShareClient dispatcher;

   public KeyEventDispatchState(QuickShareClient dispatcher, KeyEvent event) {
      this.dispatcher = dispatcher;
      // index starts at the handler count, one past the last handler. first must be a
      // KeyResponder array, or the cast throws.
      this.index = ((KeyResponder[])dispatcher.first).length;
      this.handled = false;
      this.event = event;
   }
}
