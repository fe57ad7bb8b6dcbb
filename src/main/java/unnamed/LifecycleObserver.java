package unnamed;

/** Told about each lifecycle event of source. */
public interface LifecycleObserver {
    void onStateChanged(LifecycleOwner source, LifecycleEvent event);
}
