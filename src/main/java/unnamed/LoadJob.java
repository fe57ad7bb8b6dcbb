package unnamed;

/** A background load of the preview; cancel stops waiting for it. */
public final class LoadJob extends Thread {
    public LoadJob(Runnable work) {
        super(work, "preview-load");
    }

    public void cancel() {
        interrupt();
    }
}
