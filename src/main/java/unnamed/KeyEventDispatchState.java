package unnamed;

import android.view.KeyEvent;

public final class KeyEventDispatchState {
   public boolean handled;
   public int index;
   public final KeyEvent event;
   public final QuickShareClient dispatcher;

   public KeyEventDispatchState(QuickShareClient dispatcher, KeyEvent event) {
      this.dispatcher = dispatcher;
      // index starts at the handler count, one past the last handler. delegate must be a
      // KeyHandler array, or the cast throws.
      this.index = ((KeyHandler[])dispatcher.delegate).length;
      this.handled = false;
      this.event = event;
   }
}
