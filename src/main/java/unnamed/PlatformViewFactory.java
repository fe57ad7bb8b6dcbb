/*
 * Creates platform views in one of two modes, chosen by the constructor used. Mode 0 looks up an
 * existing instance by integer id in an InstanceRegistry. Mode 1 builds a video player for a
 * MainActivity. The no-argument constructor leaves mode at 0 and target unset.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galnerex.galnerex_mobile.MainActivity;

import java.util.Map;

public final class PlatformViewFactory {
   public int mode;
   public Object target;

   public final PlatformView create(Context context, Object args) {
      switch(this.mode) {
      case 0:
         Integer id = (Integer)args;
         PlatformView platformView = null;
         if (id != null) {
            Object platformViewOrView = ((InstanceRegistry)this.target).find(id);
            // A registered PlatformView is returned as is and a plain View is wrapped in a
            // ViewWrapper of kind 0. Anything else, including a null lookup result, throws
            // IllegalStateException.
            if (platformViewOrView instanceof PlatformView) {
               platformView = (PlatformView)platformViewOrView;
            } else {
               if (!(platformViewOrView instanceof View)) {
                  throw new IllegalStateException("Unable to find a PlatformView or View instance: " + args + ", " + platformViewOrView);
               }

               platformView = new ViewWrapper((View)platformViewOrView, 0);
            }
         } else {
            // A null id skips the lookup and leaves platformView null.
            Assertions.fail("An identifier is required to retrieve a View instance.");
         }

         return platformView;
      default:
         // Video player view for the "uri" entry of the creation arguments
         Map map;
         if (args instanceof Map) {
            map = (Map)args;
         } else {
            map = null;
         }

         Object uriArg;
         if (map != null) {
            uriArg = map.get("uri");
         } else {
            uriArg = null;
         }

         String uriString = null;
         if (uriArg instanceof String) {
            uriString = (String)uriArg;
         }

         // A missing or non-string uri entry is parsed from an empty string instead of null, and
         // every uri still has to pass isAllowedUri.
         Uri uri = Uri.parse(uriString == null ? "" : uriString);
         VideoView videoView = new VideoView(context);
         MediaController controller = new MediaController(context);
         // The controller is anchored and attached even when the uri is rejected, so the returned
         // view is a player either way, just without a source.
         controller.setAnchorView(videoView);
         videoView.setMediaController(controller);
         MainActivity activity = (MainActivity)this.target;
         if (activity.isAllowedUri(uri)) {
            videoView.setVideoURI(uri);
            videoView.setOnPreparedListener(new MediaPreparedListener(videoView, controller, 0));
         }

         return new ViewWrapper(videoView, 1);
      }
   }

   public PlatformViewFactory(InstanceRegistry registry) {
      this();
      this.mode = 0;
      StandardCallCodec sentinel = StandardCallCodec.INSTANCE;
      this.target = registry;
   }

   public PlatformViewFactory() {
      StandardCallCodec sentinel = StandardCallCodec.INSTANCE;
   }

   public PlatformViewFactory(MainActivity activity) {
      this();
      this.mode = 1;
      StandardCallCodec sentinel = StandardCallCodec.INSTANCE;
      this.target = activity;
   }
}
