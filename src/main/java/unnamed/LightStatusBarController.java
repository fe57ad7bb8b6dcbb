package unnamed;

import android.view.View;
import android.view.Window;

public final class LightStatusBarController extends StatusBarController {
   @Override
   public void setLightStatusBar(final boolean b) {
      final Window window = super.window;
      // 0x10 is View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
      if (b) {
         window.clearFlags(134217728);
         window.addFlags(Integer.MIN_VALUE);
         final View decorView = window.getDecorView();
         decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x10);
      } else {
         final View decorView = window.getDecorView();
         decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & 0xFFFFFFEF);
      }
   }


   public LightStatusBarController(Window window) {
      super(window);
   }
}
