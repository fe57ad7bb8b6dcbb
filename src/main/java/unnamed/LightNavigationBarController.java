/*
 * Switches the light navigation-bar appearance on the window held by StatusBarController.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class LightNavigationBarController extends StatusBarController {
   @Override
   public void setAppearanceLightNavigationBars(final boolean b) {
      final Window window = super.window;
      if (b) {
         // Translucent navigation is cleared and system bar background drawing is enabled before
         // the light flag is OR'd in, which keeps the other visibility bits.
         window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
         window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         final View decorView = window.getDecorView();
         decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      } else {
         final View decorView = window.getDecorView();
         // Turning it off only masks out the light flag and leaves the window flags set by the
         // true branch in place.
         decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      }
   }


   public LightNavigationBarController(Window window) {
      super(window);
   }
}
