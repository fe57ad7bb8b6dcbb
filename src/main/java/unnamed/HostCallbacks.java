/*
 * Adapts a HostActivity to the menu, fragment, back-press and lifecycle host interfaces by passing
 * each call straight to that activity. Lifecycle, view-model store, saved-state registry and menu
 * providers all come from the host. The constructor also creates a Handler and a new
 * FragmentManager.
 */
package unnamed;

import android.os.Handler;

/**
 * Forwards lifecycle, view-model, saved-state, back-press dispatcher and menu-provider calls to the host.
 */
public final class HostCallbacks implements MenuHost, FragmentHost, BackPressedDispatcherOwner, LifecycleHost
{
    public final HostActivity host;
    
    /**
     * Holds the same object as host, because both are set from the one constructor argument.
     */
    public final HostActivity activity;
    
    public final Handler handler;
    
    public final FragmentManager dispatcher;
    
    public HostCallbacks(final HostActivity host) {
        this.host = host;
        // A Handler built with no arguments binds to the Looper of the constructing thread, so
        // construct this on a thread that has one.
        final Handler handler = new Handler();
        this.activity = host;
        this.handler = handler;
        this.dispatcher = new FragmentManager();
    }
    
    @Override
    public final LifecycleSource getLifecycle() {
        return this.host.getLifecycle();
    }
    
    @Override
    public final StartedState getOnBackPressedDispatcher() {
        // The holder's value is cast to StartedState, so a value of any other type makes this call
        // throw ClassCastException.
        return (StartedState)this.host.backPressedDispatcherHolder.value;
    }
    
    @Override
    public final void addMenuProvider(final MenuProvider provider) {
        this.host.addMenuProvider(provider);
    }
    
    @Override
    public final void removeMenuProvider(final MenuProvider provider) {
        this.host.removeMenuProvider(provider);
    }
    
    @Override
    public final ModelStore getViewModelStore() {
        return this.host.getViewModelStore();
    }
    
    @Override
    public final StateRegistry getSavedStateRegistry() {
        return this.host.savedStateRegistry;
    }
}
