/*
 * Receives postMessage calls from page JavaScript and posts each string onto dispatcher.queue
 * inside an ArgumentDispatchRunnable of kind 2.
 */
package unnamed;

import android.webkit.JavascriptInterface;

public final class JsBridge {
   public final String channel;
   public final InstanceContext dispatcher;

   @JavascriptInterface
   public final void postMessage(final String s) {
      this.dispatcher.queue.post(new ArgumentDispatchRunnable(this, 2, s));
   }

   public JsBridge(String channel, InstanceContext dispatcher) {
      super();
      this.channel = channel;
      this.dispatcher = dispatcher;
   }


}
