package unnamed;

import android.view.WindowInsetsController;

/**
 * setSystemBarsAppearance(value, mask) changes only the masked bits, so value 0 clears that bit
 * and leaves the others untouched.
 */
public abstract class SystemBarAppearance
{
    public static void setLightStatusBars(final WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(8, 8);
    }
    
    public static void clearLightStatusBars(final WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 8);
    }
    
    public static void setLightNavigationBars(final WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(16, 16);
    }
    
    public static void clearLightNavigationBars(final WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 16);
    }
}
