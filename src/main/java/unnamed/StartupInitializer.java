/*
 * Loading this class runs StartupHooks.init() once, from its static initializer.
 */
package unnamed;

public final class StartupInitializer implements StartupComponent {
   static {
      StartupHooks.init();
   }
}
