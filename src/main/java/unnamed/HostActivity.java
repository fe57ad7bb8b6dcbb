package unnamed;

import android.app.Activity;

/** An activity with a view-model store, a menu host and a fully-drawn reporter. */
public class HostActivity extends Activity {
    public final ContextHolder contextHolder = new ContextHolder();
    public final PendingDrawListener pendingDrawListener = new PendingDrawListener(this);
    public final MenuHostHelper menuHost = new MenuHostHelper();
    public final ModelStore viewModelStore = new ModelStore();
    public final LifecycleSource lifecycle = new LifecycleSource();
    /** Holds the back-press dispatcher once made. */
    public final ObjectRef backPressedDispatcherHolder = new ObjectRef();
    public final StateRegistry savedStateRegistry = new StateRegistry();

    public LifecycleSource getLifecycle() {
        return lifecycle;
    }

    /** Adds a menu provider: the menu is rebuilt. */
    public void addMenuProvider(MenuProvider provider) {
        menuHost.invalidateMenu();
    }

    /** Removes a menu provider: the menu is rebuilt. */
    public void removeMenuProvider(MenuProvider provider) {
        menuHost.invalidateMenu();
    }

    public ModelStore getViewModelStore() {
        return viewModelStore;
    }
}
