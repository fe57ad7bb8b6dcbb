package unnamed;

/** The webview channels' codec when no registrar is set: standard values only. */
public final class EmptyReplyTracker extends StandardCallCodec {
    public final int kind;

    public EmptyReplyTracker(int kind) {
        this.kind = kind;
    }
}
