package unnamed;

/** The webview channels' codec when no registrar is set: standard values only. */
public final class WebViewFallbackCodec extends StandardCallCodec {
    public final int kind;

    public WebViewFallbackCodec(int kind) {
        this.kind = kind;
    }
}
