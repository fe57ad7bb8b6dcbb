package unnamed;

/** A share-server response outside 2xx, or a session that is not signed in (401). */
public final class HttpException extends Exception {
    public final int code;

    public HttpException(int code) {
        super("HTTP " + code);
        this.code = code;
    }
}
