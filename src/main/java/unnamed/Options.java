/*
 * Each create call returns a new WebViewFallbackCodec built with this supplier's kind.
 */
package unnamed;

/** Kind 0 makes the codec of a webview API that has no registrar. */
public final class Options implements Supplier {
    public final int kind;

    public Options(int kind) {
        this.kind = kind;
    }

    @Override
    public Object create() {
        return new WebViewFallbackCodec(kind);
    }
}
